/*
 * Lets the user buy four in-app products (noads, unlimitedadds, oneminutetimer, vipmembership) and
 * records what they own. onCreateView reads an ownership flag for each product from the "User"
 * preferences. Unowned products get a click handler that calls implementPurchase. Owned ones show
 * a check card and a new title instead. implementPurchase connects a BillingClient wired to
 * purchasesUpdatedListener and launches the purchase flow; results reach handlePurchase.
 * handlePurchase consumes the purchase, sets the flag, writes all four flags to Firebase under
 * "Premium" and closes the host activity.
 */
package com.prilalix.friendsforinstagramquickadd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import hari.bounceview.BounceView;

import java.util.Arrays;
import java.util.List;

/**
 * The fields are shared between view setup and the billing callbacks, which run later and read the
 * preferences, editor and database reference set in onCreateView.
 */
public class FragmentPremium extends Fragment {
    /**
     * Stored in onAttach and cast to AppCompatActivity at every use, so the host must be an
     * AppCompatActivity.
     */
    Context context;
    /**
     * Rebuilt on each implementPurchase call; consumeAsync in handlePurchase uses whichever client
     * was built last.
     */
    BillingClient billingClient;
    /**
     * Assigned near the end of onCreateView and passed to each new BillingClient, so every
     * purchase result goes through this one listener.
     */
    PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * The "User" file holds the four boolean ownership flags and the "firebaseid" key used to name
     * this user's record.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Points at the "Premium" node; each user's record is the child keyed by the stored
     * firebaseid.
     */
    private DatabaseReference databaseReference;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FragmentPremium() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the dialogs, toasts, preferences and billing calls, which all need the host
        // activity.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium, container, false);

        // The first card opens a bottom sheet; the next four are the products, and the four check
        // cards are shown only for products already owned.
        CardView avatarprem = view.findViewById(R.id.avatarprem);
        CardView onemintimer = view.findViewById(R.id.onemintimer);
        CardView removeads = view.findViewById(R.id.removeads);
        CardView unlimitedadds = view.findViewById(R.id.unlimitedadds);
        CardView vip = view.findViewById(R.id.vip);
        CardView checknoads = view.findViewById(R.id.checknoads);
        CardView checkunlimitedadds = view.findViewById(R.id.checkunlimitedadds);
        CardView checkoneminutetimer = view.findViewById(R.id.checkoneminutetimer);
        CardView checkvip = view.findViewById(R.id.checkvip);

        ImageView back = view.findViewById(R.id.back);

        // Set up here because handlePurchase relies on these three fields when a purchase
        // completes.
        databaseReference = FirebaseDatabase.getInstance().getReference().child("Premium");
        sharedPreferences = ((AppCompatActivity) context).getSharedPreferences("User", 0);
        editor = sharedPreferences.edit();

        // Only the five tappable cards bounce; the check cards get no animation.
        BounceView.addAnimTo(avatarprem);
        BounceView.addAnimTo(unlimitedadds);
        BounceView.addAnimTo(removeads);
        BounceView.addAnimTo(onemintimer);
        BounceView.addAnimTo(vip);

        // Opens the BottomPremium sheet under the tag "premium", the same sheet the profile-launch
        // case below opens.
        avatarprem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomPremium bottomPremium = new BottomPremium();
                bottomPremium.show(((AppCompatActivity) context).getSupportFragmentManager(), "premium");
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppCompatActivity) context).onBackPressed();
            }
        });

        // Each product follows the same pattern: if its flag is false, a click starts the
        // purchase; if true, no listener is attached, so it cannot be bought again here. For
        // example, with noads true, checknoads becomes visible and t1 reads "No Banner
        // and\nInterstitial Ads".
        if (!sharedPreferences.getBoolean("noads", false)) {
            removeads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    implementPurchase("noads");
                }
            });
        }
        else {
            checknoads.setVisibility(View.VISIBLE);
            TextView tvTitle = view.findViewById(R.id.t1);
            tvTitle.setText("No Banner and\nInterstitial Ads");
        }
        if (!sharedPreferences.getBoolean("unlimitedadds", false)) {
            unlimitedadds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    implementPurchase("unlimitedadds");
                }
            });
        }
        else {
            checkunlimitedadds.setVisibility(View.VISIBLE);
            TextView tvTitle = view.findViewById(R.id.t2);
            tvTitle.setText("Unlimited Adds");
        }
        if (!sharedPreferences.getBoolean("oneminutetimer", false)) {
            onemintimer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    implementPurchase("oneminutetimer");
                }
            });
        }
        else {
            checkoneminutetimer.setVisibility(View.VISIBLE);
            TextView tvTitle = view.findViewById(R.id.t3);
            tvTitle.setText("One Minute Timer");
        }
        // VIP does not purchase on the first tap: the card opens a detail dialog, and only that
        // dialog's buy button starts the purchase.
        if (!sharedPreferences.getBoolean("vipmembership", false)) {
            vip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    LayoutInflater inflater = ((AppCompatActivity) context).getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.dialog_detailpremium, null);
                    dialogBuilder.setView(dialogView);

                    CardView buy = dialogView.findViewById(R.id.buy);

                    BounceView.addAnimTo(buy);

                    final AlertDialog alertDialog = dialogBuilder.create();
                    // The transparent background lets the layout draw its own shape. The no-title
                    // feature is requested before show because window features must be requested
                    // before the dialog installs its content.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.show();

                    // The purchase starts asynchronously, so dismissing the dialog right after the
                    // call does not cancel it.
                    buy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            implementPurchase("vipmembership");
                            alertDialog.dismiss();
                        }
                    });
                }
            });
        }
        else {
            checkvip.setVisibility(View.VISIBLE);
            TextView tvTitle = view.findViewById(R.id.t4);
            tvTitle.setText("VIP Membership");
        }

        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                // Canceled or failed results and a null list are ignored without feedback; each
                // purchase in an OK result goes to handlePurchase.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
                    for (Purchase purchase : purchases)
                        handlePurchase(purchase);
            }
        };

        // Opened from the profile screen: show the premium sheet right away
        if (((AppCompatActivity) context).getIntent().hasExtra("from") && ((AppCompatActivity) context).getIntent().getStringExtra("from").equals("profile")) {
            BottomPremium bottomPremium = new BottomPremium();
            bottomPremium.show(((AppCompatActivity) context).getSupportFragmentManager(), "premium");
        }

        return view;
    }

    /**
     * A new client is built and connected per tap. On a successful connection it queries the
     * single INAPP product whose id equals the given string and launches the flow for each detail
     * returned. A failed setup code shows nothing, and exceptions are only logged.
     */
    private void implementPurchase(String what_to_purchase) {
        try {
            billingClient = BillingClient.newBuilder(context).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        String sku = what_to_purchase;
                        String skuType = BillingClient.SkuType.INAPP;
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        // The product string is used as the store SKU id, so it must match the ids
                        // handlePurchase compares against.
                        params.setSkusList(Arrays.asList(sku)).setType(skuType);
                        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                try {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        // A null list shows "Connection Lost". An empty list
                                        // launches nothing and shows nothing.
                                        if (skuDetailsList != null) {
                                            for (SkuDetails skuDetails : skuDetailsList) {
                                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                        .setSkuDetails(skuDetails)
                                                        .build();
                                                // The returned code is discarded; the outcome
                                                // arrives later through purchasesUpdatedListener.
                                                billingClient.launchBillingFlow((AppCompatActivity) context, billingFlowParams).getResponseCode();
                                            }
                                        } else
                                            Toast.makeText(context, "Connection Lost", Toast.LENGTH_SHORT).show();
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
                    // Only a toast is shown; no reconnection is attempted, so the user must tap
                    // again.
                    Toast.makeText(context, "Connection Error! Please try again later.", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Log.d("Premium Fragment", e.toString());
        }
    }

    /**
     * Ignores any purchase not yet in the PURCHASED state, such as a pending one. Otherwise it
     * consumes the purchase token and grants the matching product only after the consume succeeds.
     */
    private void handlePurchase(Purchase purchase) {
        try {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                return;
            // Created now but shown only once the consume succeeds; it cannot be cancelled, so it
            // stays up until dismissed in code.
            final ProgressDialog progressDialog= new ProgressDialog(context);
            progressDialog.setTitle("Processing Payment..");
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please stay on this screen until payment is successfull.\nAlthough if it takes longer than 5 min., please cancel the pending purchase from your google play transaction history.");
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            // If the consume result is not OK, nothing is written, no dialog appears and no
            // message is shown.
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    try {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            progressDialog.show();
                            // Each branch sets its own flag to true and commits synchronously,
                            // then fills the model's other three flags from preferences, so the
                            // record always carries all four flags. Example: with noads already
                            // owned, buying oneminutetimer writes noads true, unlimitedadds false,
                            // oneminutetimer true, vipmembership false.
                            PremiumDataModel premiumDataModel = new PremiumDataModel();
                            // A SKU matching none of the four branches writes nothing but still
                            // shows the success toasts and finishes the activity.
                            if(purchase.getSku().equals("noads")) {
                                editor.putBoolean("noads", true);
                                editor.commit();
                                premiumDataModel.setNoads(true);
                                premiumDataModel.setUnlimitedadds(sharedPreferences.getBoolean("unlimitedadds", false));
                                premiumDataModel.setOneminutetimer(sharedPreferences.getBoolean("oneminutetimer", false));
                                premiumDataModel.setVipmembership(sharedPreferences.getBoolean("vipmembership", false));
                                // setValue replaces the user's whole child record with the model,
                                // which is why all four flags are filled in each time.
                                databaseReference.child(sharedPreferences.getString("firebaseid", "")).setValue(premiumDataModel);
                            }
                            else if(purchase.getSku().equals("unlimitedadds")) {
                                editor.putBoolean("unlimitedadds", true);
                                editor.commit();
                                premiumDataModel.setNoads(sharedPreferences.getBoolean("noads", false));
                                premiumDataModel.setUnlimitedadds(true);
                                premiumDataModel.setOneminutetimer(sharedPreferences.getBoolean("oneminutetimer", false));
                                premiumDataModel.setVipmembership(sharedPreferences.getBoolean("vipmembership", false));
                                databaseReference.child(sharedPreferences.getString("firebaseid", "")).setValue(premiumDataModel);
                            }
                            else if(purchase.getSku().equals("oneminutetimer")) {
                                editor.putBoolean("oneminutetimer", true);
                                editor.commit();
                                premiumDataModel.setNoads(sharedPreferences.getBoolean("noads", false));
                                premiumDataModel.setUnlimitedadds(sharedPreferences.getBoolean("unlimitedadds", false));
                                premiumDataModel.setOneminutetimer(true);
                                premiumDataModel.setVipmembership(sharedPreferences.getBoolean("vipmembership", false));
                                databaseReference.child(sharedPreferences.getString("firebaseid", "")).setValue(premiumDataModel);
                            }
                            else if(purchase.getSku().equals("vipmembership")) {
                                editor.putBoolean("vipmembership", true);
                                editor.commit();
                                premiumDataModel.setNoads(sharedPreferences.getBoolean("noads", false));
                                premiumDataModel.setUnlimitedadds(sharedPreferences.getBoolean("unlimitedadds", false));
                                premiumDataModel.setOneminutetimer(sharedPreferences.getBoolean("oneminutetimer", false));
                                premiumDataModel.setVipmembership(true);
                                databaseReference.child(sharedPreferences.getString("firebaseid", "")).setValue(premiumDataModel);
                            }
                            // The new flags take effect only after a restart, as the second toast
                            // says; the fragment's own cards are not refreshed before the activity
                            // closes.
                            Toast.makeText(context, "Successfully Purchased", Toast.LENGTH_SHORT).show();
                            Toast.makeText(context, "Changes will take affect after restart of app", Toast.LENGTH_SHORT).show();
                            // Dismissed before finish so the dialog does not outlive the activity
                            // that owns it.
                            progressDialog.dismiss();
                            ((AppCompatActivity) context).finish();
                        }
                    }
                    catch (Exception e) {
                        // The dialog is dismissed here too, so a failure while recording the
                        // purchase does not leave the non-cancelable dialog on screen.
                        Log.d("Premium Fragment", e.toString());
                        progressDialog.dismiss();
                    }
                }
            };

            // Uses the billingClient field, which holds the client built by the most recent
            // implementPurchase call.
            billingClient.consumeAsync(consumeParams, listener);
        } catch (Exception e) {
            Log.d("Premium Fragment", e.toString());
        }
    }
}
