/*
 * Bottom sheet that lets the user pick one of twelve avatars and buy it through Google Play
 * Billing. Ownership is read from a comma-separated "avatars" string in the "User" preferences and
 * shown as "Owned" labels. Each tap stores the pick as "selectedavatar" and updates isOwned.
 * Buying starts implementPurchase, which connects a BillingClient and launches the purchase flow
 * for the single in-app product "avatar". Results arrive at purchasesUpdatedListener, then go to
 * handlePurchase. It consumes the purchase, appends the stored selection to "avatars" both locally
 * and in Firebase, and closes the sheet.
 */
package com.prilalix.friendsforinstagramquickadd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

import hari.bounceview.BounceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * All twelve avatars are sold as the same in-app product; which avatar was bought is known only
 * from the "selectedavatar" preference at the moment the purchase is consumed.
 */
public class BottomPremium extends BottomSheetDialogFragment {

    /**
     * Host context set in onAttach; onCreateView, the dialogs and the billing code all depend on
     * it being set first.
     */
    Context context;
    /**
     * avatarN maps to the id "avatar(N+14)", so avatar1 is "avatar15" and avatar12 is "avatar26".
     */
    CircleImageView avatar1, avatar2, avatar3, avatar4, avatar5, avatar6, avatar7, avatar8, avatar9, avatar10, avatar11, avatar12;
    /**
     * Id of the tapped avatar; handlePurchase reads the copy saved in preferences, not this field.
     */
    String myavatar;
    /**
     * tN is the price or status label under avatarN; its text "Owned" is the ownership flag read
     * by the click handlers.
     */
    TextView t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12;
    /**
     * Replaced with a new client on every implementPurchase call; handlePurchase consumes through
     * whichever client was built last.
     */
    BillingClient billingClient;
    /**
     * True when the label of the currently selected avatar reads "Owned"; it blocks the buy
     * button.
     */
    boolean isOwned;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Built in onCreateView and handed to the BillingClient builder, so it must exist before
     * implementPurchase runs.
     */
    PurchasesUpdatedListener purchasesUpdatedListener;
    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        context = c;
    }
    /**
     * Points at the "Avatars" node; purchases are written below it under the user's "firebaseid".
     */
    DatabaseReference databaseReference;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.bottom_sheetpremium, null, false);


        // ---------------------- bottomsheet ----------------------
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        BottomSheetDialog d = (BottomSheetDialog) getDialog();

                        FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                });
        //--------------------------------------------------------



        avatar1 = contentView.findViewById(R.id.avatar1);
        avatar2 = contentView.findViewById(R.id.avatar2);
        avatar3 = contentView.findViewById(R.id.avatar3);
        avatar4 = contentView.findViewById(R.id.avatar4);
        avatar5 = contentView.findViewById(R.id.avatar5);
        avatar6 = contentView.findViewById(R.id.avatar6);
        avatar7 = contentView.findViewById(R.id.avatar7);
        avatar8 = contentView.findViewById(R.id.avatar8);
        avatar9 = contentView.findViewById(R.id.avatar9);
        avatar10 = contentView.findViewById(R.id.avatar10);
        avatar11 = contentView.findViewById(R.id.avatar11);
        avatar12 = contentView.findViewById(R.id.avatar12);
        t1 = contentView.findViewById(R.id.t1);
        t2 = contentView.findViewById(R.id.t2);
        t3 = contentView.findViewById(R.id.t3);
        t4 = contentView.findViewById(R.id.t4);
        t5 = contentView.findViewById(R.id.t5);
        t6 = contentView.findViewById(R.id.t6);
        t7 = contentView.findViewById(R.id.t7);
        t8 = contentView.findViewById(R.id.t8);
        t9 = contentView.findViewById(R.id.t9);
        t10 = contentView.findViewById(R.id.t10);
        t11 = contentView.findViewById(R.id.t11);
        t12 = contentView.findViewById(R.id.t12);
        // "User" preferences are shared with handlePurchase, which reads "avatars",
        // "selectedavatar" and "firebaseid" from them.
        sharedPreferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        databaseReference = FirebaseDatabase.getInstance().getReference().child("Avatars");

        // An empty string means no avatars owned, and all labels keep their layout text.
        String AVATARS = sharedPreferences.getString("avatars", "");
        if (!AVATARS.equals("")) {
            // Matching is by whole list entry: "avatar15,avatar20" marks t1 and t6 only. A leading
            // "," gives an extra empty entry that matches nothing.
            List<String> AVATARSLIST = Arrays.asList(AVATARS.split(","));
            if (AVATARSLIST.contains("avatar15")) t1.setText("Owned");
            if (AVATARSLIST.contains("avatar16")) t2.setText("Owned");
            if (AVATARSLIST.contains("avatar17")) t3.setText("Owned");
            if (AVATARSLIST.contains("avatar18")) t4.setText("Owned");
            if (AVATARSLIST.contains("avatar19")) t5.setText("Owned");
            if (AVATARSLIST.contains("avatar20")) t6.setText("Owned");
            if (AVATARSLIST.contains("avatar21")) t7.setText("Owned");
            if (AVATARSLIST.contains("avatar22")) t8.setText("Owned");
            if (AVATARSLIST.contains("avatar23")) t9.setText("Owned");
            if (AVATARSLIST.contains("avatar24")) t10.setText("Owned");
            if (AVATARSLIST.contains("avatar25")) t11.setText("Owned");
            if (AVATARSLIST.contains("avatar26")) t12.setText("Owned");
        }
        // avatar15 is the default selection, so the buy button starts out guarded by t1's state.
        if(t1.getText().toString().equals("Owned")){
            isOwned = true;
        }else{
            isOwned = false;
        }


        CardView buy_now = contentView.findViewById(R.id.select);
        BounceView.addAnimTo(buy_now);
        BounceView.addAnimTo(avatar1);
        BounceView.addAnimTo(avatar2);
        BounceView.addAnimTo(avatar3);
        BounceView.addAnimTo(avatar4);
        BounceView.addAnimTo(avatar5);
        BounceView.addAnimTo(avatar6);
        BounceView.addAnimTo(avatar7);
        BounceView.addAnimTo(avatar8);
        BounceView.addAnimTo(avatar9);
        BounceView.addAnimTo(avatar10);
        BounceView.addAnimTo(avatar11);
        BounceView.addAnimTo(avatar12);
        // Saved at once so that a purchase made without tapping any avatar is credited to
        // avatar15.
        myavatar = "avatar15";
        // commit() writes synchronously, so the value is already stored when handlePurchase reads
        // it.
        editor.putString("selectedavatar",myavatar).commit();

        // Purchases arrive here from the Play billing flow; on a non-OK code or a null list
        // nothing is handled and no message is shown.
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
            }
        };
        buy_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reflects only the selected avatar; selecting a different one re-evaluates
                // isOwned in its click handler.
                if(isOwned){
                    Toast.makeText(context, "Already Bought!", Toast.LENGTH_SHORT).show();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Attention");
                    builder.setMessage("Are you sure you want to purchase this avatar?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Always requests the product "avatar", whatever avatar is selected.
                            implementPurchase("avatar");
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });

        // Every avatar handler follows the same order: save the selection, clear the old
        // highlight, highlight this avatar, and recompute isOwned from its label.
        avatar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myavatar = "avatar15";
                editor.putString("selectedavatar",myavatar).commit();
                removecolors();
                avatar1.setBorderColor(Color.parseColor("#e0ff64"));
                // Updates isOwned from the label that the "avatars" preference set when the sheet
                // was created.
                isOwned = t1.getText().toString().equals("Owned");
            }
        });
        avatar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myavatar = "avatar16";
                editor.putString("selectedavatar",myavatar).commit();
                removecolors();
                avatar2.setBorderColor(Color.parseColor("#e0ff64"));
                isOwned = t2.getText().toString().equals("Owned");
            }
        });
        avatar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myavatar = "avatar17";
                editor.putString("selectedavatar",myavatar).commit();
                removecolors();
                avatar3.setBorderColor(Color.parseColor("#e0ff64"));
                isOwned = t3.getText().toString().equals("Owned");
            }
        });
        avatar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myavatar = "avatar18";
                editor.putString("selectedavatar",myavatar).commit();
                removecolors();
                avatar4.setBorderColor(Color.parseColor("#e0ff64"));
                isOwned = t4.getText().toString().equals("Owned");
            }
        });
        avatar5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myavatar = "avatar19";
                editor.putString("selectedavatar",myavatar).commit();
                removecolors();
                avatar5.setBorderColor(Color.parseColor("#e0ff64"));
                isOwned = t5.getText().toString().equals("Owned");
            }
        });
        avatar6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myavatar = "avatar20";
                editor.putString("selectedavatar",myavatar).commit();
                removecolors();
                avatar6.setBorderColor(Color.parseColor("#e0ff64"));
                isOwned = t6.getText().toString().equals("Owned");
            }
        });
        avatar7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myavatar = "avatar21";
                editor.putString("selectedavatar",myavatar).commit();
                removecolors();
                avatar7.setBorderColor(Color.parseColor("#e0ff64"));
                isOwned = t7.getText().toString().equals("Owned");
            }
        });
        avatar8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myavatar = "avatar22";
                editor.putString("selectedavatar",myavatar).commit();
                removecolors();
                avatar8.setBorderColor(Color.parseColor("#e0ff64"));
                isOwned = t8.getText().toString().equals("Owned");
            }
        });
        avatar9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myavatar = "avatar23";
                editor.putString("selectedavatar",myavatar).commit();
                removecolors();
                avatar9.setBorderColor(Color.parseColor("#e0ff64"));
                isOwned = t9.getText().toString().equals("Owned");
            }
        });
        avatar10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myavatar = "avatar24";
                editor.putString("selectedavatar",myavatar).commit();
                removecolors();
                avatar10.setBorderColor(Color.parseColor("#e0ff64"));
                isOwned = t10.getText().toString().equals("Owned");
            }
        });
        avatar11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myavatar = "avatar25";
                editor.putString("selectedavatar",myavatar).commit();
                removecolors();
                avatar11.setBorderColor(Color.parseColor("#e0ff64"));
                isOwned = t11.getText().toString().equals("Owned");
            }
        });
        avatar12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myavatar = "avatar26";
                editor.putString("selectedavatar",myavatar).commit();
                removecolors();
                avatar12.setBorderColor(Color.parseColor("#e0ff64"));
                isOwned = t12.getText().toString().equals("Owned");
            }
        });

        return contentView;
    }

    /**
     * Resets to white only those borders that currently have the highlight colour, leaving any
     * other border colours as they are.
     */
    private void removecolors() {
        if (avatar1.getBorderColor() == Color.parseColor("#e0ff64")) {
            avatar1.setBorderColor(Color.parseColor("#ffffff"));
        }
        if (avatar2.getBorderColor() == Color.parseColor("#e0ff64")) {
            avatar2.setBorderColor(Color.parseColor("#ffffff"));
        }
        if (avatar3.getBorderColor() == Color.parseColor("#e0ff64")) {
            avatar3.setBorderColor(Color.parseColor("#ffffff"));
        }
        if (avatar4.getBorderColor() == Color.parseColor("#e0ff64")) {
            avatar4.setBorderColor(Color.parseColor("#ffffff"));
        }
        if (avatar5.getBorderColor() == Color.parseColor("#e0ff64")) {
            avatar5.setBorderColor(Color.parseColor("#ffffff"));
        }
        if (avatar6.getBorderColor() == Color.parseColor("#e0ff64")) {
            avatar6.setBorderColor(Color.parseColor("#ffffff"));
        }
        if (avatar7.getBorderColor() == Color.parseColor("#e0ff64")) {
            avatar7.setBorderColor(Color.parseColor("#ffffff"));
        }
        if (avatar8.getBorderColor() == Color.parseColor("#e0ff64")) {
            avatar8.setBorderColor(Color.parseColor("#ffffff"));
        }
        if (avatar9.getBorderColor() == Color.parseColor("#e0ff64")) {
            avatar9.setBorderColor(Color.parseColor("#ffffff"));
        }
        if (avatar10.getBorderColor() == Color.parseColor("#e0ff64")) {
            avatar10.setBorderColor(Color.parseColor("#ffffff"));
        }
        if (avatar11.getBorderColor() == Color.parseColor("#e0ff64")) {
            avatar11.setBorderColor(Color.parseColor("#ffffff"));
        }
        if (avatar12.getBorderColor() == Color.parseColor("#e0ff64")) {
            avatar12.setBorderColor(Color.parseColor("#ffffff"));

        }
    }

    /**
     * Connects a new BillingClient, looks up the details for the given in-app product id, and
     * launches one purchase flow for each returned entry; each failure path ends in a toast or a
     * log line.
     */
    private void implementPurchase(String what_to_purchase) {
        try {
            // enablePendingPurchases lets the client accept purchases that complete later; those
            // still reach purchasesUpdatedListener.
            billingClient = BillingClient.newBuilder(context).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(final BillingResult billingResult) {
                    // On a non-OK setup result no query is made and nothing is shown to the user.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
                        List<String> skuList = new ArrayList<>();
                        skuList.add(what_to_purchase);
                        // INAPP type, so the lookup covers one-time products only.
                        skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                        billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult1, List<SkuDetails> list) {
                                try {
                                    if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        if (list != null) {
                                            for (SkuDetails skuDetails : list) {
                                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                                // Requires the host context to be an
                                                // AppCompatActivity; otherwise the cast throws and
                                                // the catch below logs it.
                                                billingClient.launchBillingFlow((AppCompatActivity) context, billingFlowParams).getResponseCode();
                                            }
                                        } else {
                                            // A null list is reported as a lost connection; an
                                            // empty list launches nothing and shows nothing.
                                            Toast.makeText(context, "Connection Lost", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(context, "Unknown Error! Please try again later.", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Log.d("Premium Fragment", e.toString());
                                }
                            }
                        });
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Toast.makeText(context, "Connection Error! Please try again later.", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            // Errors thrown while building or connecting the client are only logged.
            Log.d("Premium Fragment", e.toString());
        }
    }

    /**
     * Consumes the purchase so that the "avatar" product can be bought again for the next avatar,
     * then records the avatar that is selected at that moment.
     */
    private void handlePurchase(Purchase purchase) {
        try {
            // Not cancelable, so the user stays on the screen until the result is handled.
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Processing Payment..");
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please stay on this screen until payment is successfull.\nAlthough if it takes longer than 5 min., please cancel the pending purchase from your google play transaction history.");
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(final BillingResult billingResult, String s) {
                    try {
                        // A failed consume leaves the purchase unconsumed and records nothing.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            progressDialog.show();
                            // Only the "avatar" product is credited; any other product id is left
                            // without a record.
                            if ("avatar".equals(purchase.getSku())) {

                                String AVATARS = sharedPreferences.getString("avatars","");
                                String AVATARSCHOOSED = sharedPreferences.getString("selectedavatar","");
                                // Appends with a leading comma. With "avatars" = "avatar15" and a
                                // selection of "avatar18", the result is "avatar15,avatar18";
                                // starting from an empty string it is ",avatar18".
                                AVATARS = AVATARS + "," + AVATARSCHOOSED;
                                editor.putString("avatars",AVATARS).commit();
                                // Mirrors the whole local list to Avatars/<firebaseid>/avatars,
                                // replacing the value stored there before.
                                databaseReference.child(sharedPreferences.getString("firebaseid","")).child("avatars").setValue(AVATARS);
                                // Closes the sheet, so the "Owned" labels are rebuilt from the new
                                // preference the next time it opens.
                                dismiss();
                                progressDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        Log.d("Premium Fragment", e.toString());
                        progressDialog.dismiss();
                    }
                }
            };
            // The result arrives asynchronously in the listener above, which owns the progress
            // dialog from then on.
            billingClient.consumeAsync(consumeParams, listener);
        } catch (Exception e) {
            Log.d("Premium Fragment", e.toString());
        }

    }
}
