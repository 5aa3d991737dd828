/*
 * Binds each User in the list to its own grid cell, showing name, avatar, age, gender and a
 * colour-coded purpose badge, plus Instagram and Snapchat buttons when the user has those
 * usernames. Tapping a button opens the profile at once when the "User" preferences hold
 * "unlimitedadds" or "vipmembership". Otherwise each open spends one from the static
 * MainActivity.addsofuser counter, which is saved back under "addsofuser". When that counter is
 * zero or below, a dialog offers a rewarded video through showAd or the premium screen, and a
 * granted reward resets the counter to 2. The context is cast to AppCompatActivity for launches,
 * so it must be one.
 */
package com.prilalix.friendsforinstagramquickadd;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import hari.bounceview.BounceView;

import java.util.ArrayList;

public class GridView_Adapter extends BaseAdapter {
    Context context;
    ArrayList<User> userlist;
    LayoutInflater layoutInflater;
    /**
     * Drawable id of the avatar for the cell being bound; it is overwritten on every getView call.
     */
    int resId;
    /**
     * Reassigned on each getView; the click listeners and the reward callback read it later, and
     * all point to the same "User" file.
     */
    SharedPreferences sharedPreferences;
    /**
     * Holds only the name view of the cell bound most recently.
     */
    TextView n1;
    /**
     * The watch-ad dialog shown most recently; both buttons and the reward callback dismiss
     * whatever this currently refers to.
     */
    AlertDialog alertDialog;

    /**
     * Stores the list reference as given, so later changes to that list show up on the next
     * redraw. The context must be an AppCompatActivity because the click handlers cast it.
     */
    public GridView_Adapter(ArrayList<User> arrayList, Context activity) {
        userlist = arrayList;
        context = activity;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The grid has one cell per list entry; an empty list gives an empty grid.
        return userlist.size();
    }

    @Override
    public Object getItem(int i) {
        return userlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are stable only while the list order stays the
        // same.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A fresh view is inflated on every call and the recycled view is ignored, so no listener
        // or visibility state carries over from another user's cell.
        view = layoutInflater.inflate(R.layout.item_of_list, null, false);
        ImageView bit1 = view.findViewById(R.id.bit1);
        ImageView purposeimage = view.findViewById(R.id.purpose1);
        CardView purposeimageholder = view.findViewById(R.id.card1);
        CardView premiumbutton = view.findViewById(R.id.instabutton);
        LinearLayout rimcolour = view.findViewById(R.id.rimcolour);
        CardView snapchat = view.findViewById(R.id.snapchatbutton);
        TextView age = view.findViewById(R.id.age);
        TextView gender = view.findViewById(R.id.gender);
        ImageView vip = view.findViewById(R.id.vipbadge);
        BounceView.addAnimTo(premiumbutton);
        sharedPreferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        BounceView.addAnimTo(snapchat);
        n1 = view.findViewById(R.id.n1);
        n1.setText(userlist.get(i).getName());
        // Looks up the avatar drawable by its resource name; a name with no matching drawable
        // gives id 0.
        resId = context.getResources().getIdentifier(userlist.get(i).getAvatar(), "drawable", context.getPackageName());
        bit1.setImageResource(resId);
        age.setText("Age : " + userlist.get(i).getAge());
        gender.setText(userlist.get(i).getGender());


        // This pale default stays whenever the purpose matches none of the five cases below. A
        // null purpose would throw from the string switch.
        rimcolour.setBackgroundColor(Color.parseColor("#FFEFEF"));
        // Each known purpose sets its own rim tint, badge icon and badge card colour together.
        switch (userlist.get(i).getPurpose()) {
            case "comment":
                rimcolour.setBackgroundColor(Color.parseColor("#EFFFFE"));
                purposeimage.setImageResource(R.drawable.comment);
                purposeimageholder.setCardBackgroundColor(Color.parseColor("#43C5FF"));
                break;
            case "followers":
                rimcolour.setBackgroundColor(Color.parseColor("#FFFBEF"));
                purposeimage.setImageResource(R.drawable.followers);
                purposeimageholder.setCardBackgroundColor(Color.parseColor("#FFE378"));
                break;
            case "views":
                rimcolour.setBackgroundColor(Color.parseColor("#F5FFEF"));
                purposeimage.setImageResource(R.drawable.eye);
                purposeimageholder.setCardBackgroundColor(Color.parseColor("#6DF2B1"));
                break;
            case "friends":
                rimcolour.setBackgroundColor(Color.parseColor("#F1F1F1"));
                purposeimage.setImageResource(R.drawable.infinity);
                purposeimageholder.setCardBackgroundColor(Color.parseColor("#9AB9C8"));
                break;
            case "streaks":
                rimcolour.setBackgroundColor(Color.parseColor("#FFE2DA"));
                purposeimage.setImageResource(R.drawable.fire);
                purposeimageholder.setCardBackgroundColor(Color.parseColor("#FF8C68"));
                break;
        }
        // An empty Instagram username hides the button, and no listener is attached.
        if (userlist.get(i).getUsername().equals("")) {
            premiumbutton.setVisibility(View.GONE);
        } else {
            premiumbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Either entitlement flag skips the counter entirely, so VIP opens never
                    // decrement addsofuser.
                    if (sharedPreferences.getBoolean("unlimitedadds", false) || sharedPreferences.getBoolean("vipmembership", false)) {
                        // The "_u/" link with the package set targets the Instagram app directly.
                        // If that app is missing, ActivityNotFoundException falls back to the
                        // plain web profile URL with no package.
                        Uri uri = Uri.parse("http://instagram.com/_u/" + userlist.get(i).getUsername());
                        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                        likeIng.setPackage("com.instagram.android");
                        try {
                            ((AppCompatActivity) context).startActivity(likeIng);
                        } catch (ActivityNotFoundException e) {
                            ((AppCompatActivity) context).startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://instagram.com/" + userlist.get(i).getUsername())));
                        }
                    } else {
                        // At zero or below, the profile is not opened and the counter is left
                        // unchanged; only the dialog appears.
                        if (MainActivity.addsofuser <= 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            View v = layoutInflater.inflate(R.layout.dialog_watchad, null);
                            builder.setView(v);
                            CardView watchad = v.findViewById(R.id.watchad);
                            CardView premium = v.findViewById(R.id.premium);
                            BounceView.addAnimTo(watchad);
                            BounceView.addAnimTo(premium);
                            alertDialog = builder.create();
                            // The transparent window background lets the layout's own card shape
                            // show. requestFeature must run before show(), or the window rejects
                            // it.
                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            alertDialog.show();
                            watchad.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The dialog is dismissed right after the ad request, whether
                                    // or not an ad was available.
                                    showAd();
                                    alertDialog.dismiss();
                                }
                            });
                            premium.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens the fragment host with "premium" as the fragment name
                                    // to show.
                                    Intent intent = new Intent(context, ActivitySmallFragments.class)
                                            .putExtra("fragmentname", "premium");
                                    context.startActivity(intent);
                                    alertDialog.dismiss();
                                }
                            });

                        } else {
                            Uri uri = Uri.parse("http://instagram.com/_u/" + userlist.get(i).getUsername());
                            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                            likeIng.setPackage("com.instagram.android");
                            try {
                                ((AppCompatActivity) context).startActivity(likeIng);
                            } catch (ActivityNotFoundException e) {
                                ((AppCompatActivity) context).startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://instagram.com/" + userlist.get(i).getUsername())));
                            }
                            // The count is spent after the launch attempt. For example, with a
                            // counter of 2, one tap leaves 1 and a second leaves 0, so the third
                            // tap gets the dialog.
                            MainActivity.addsofuser--;
                            // Persists the new count so it survives restarts; apply() writes in
                            // the background.
                            SharedPreferences.Editor editor = ((AppCompatActivity) context).getSharedPreferences("User", Context.MODE_PRIVATE).edit();
                            editor.putInt("addsofuser", MainActivity.addsofuser);
                            editor.apply();
                        }
                    }

                }
            });
        }
        // The Snapchat button follows the same rules, hiding on an empty name.
        if (userlist.get(i).getSnapusername().equals("")) {
            snapchat.setVisibility(View.GONE);
        } else {
            snapchat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sharedPreferences.getBoolean("unlimitedadds", false) || sharedPreferences.getBoolean("vipmembership", false)) {
                        // No package is set, so any app that handles the snapchat.com link, or a
                        // browser, can open it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://snapchat.com/add/" + userlist.get(i).getSnapusername()));
                        context.startActivity(intent);
                    } else {
                        // Both buttons draw on the one shared addsofuser counter, so Instagram and
                        // Snapchat opens together use up the same allowance.
                        if (MainActivity.addsofuser <= 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            View v = layoutInflater.inflate(R.layout.dialog_watchad, null);
                            builder.setView(v);
                            CardView watchad = v.findViewById(R.id.watchad);
                            CardView premiumpurchase = v.findViewById(R.id.premium);
                            BounceView.addAnimTo(watchad);
                            BounceView.addAnimTo(premiumpurchase);
                            alertDialog = builder.create();
                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            alertDialog.show();
                            watchad.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showAd();
                                    alertDialog.dismiss();
                                }
                            });
                            premiumpurchase.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, ActivitySmallFragments.class)
                                            .putExtra("fragmentname", "premium");
                                    context.startActivity(intent);
                                    alertDialog.dismiss();
                                }
                            });
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://snapchat.com/add/" + userlist.get(i).getSnapusername()));
                            context.startActivity(intent);

                            // Unlike the Instagram path, there is no ActivityNotFoundException
                            // fallback here. The decrement runs only if startActivity returns
                            // normally.
                            MainActivity.addsofuser--;
                            SharedPreferences.Editor editor = ((AppCompatActivity) context).getSharedPreferences("User", Context.MODE_PRIVATE).edit();
                            editor.putInt("addsofuser", MainActivity.addsofuser);
                            editor.apply();
                        }
                    }


                }
            });
        }
        // Premium is stored as a string, and only the exact value "true" shows the VIP badge.
        if (userlist.get(i).getPremium().equals("true")) {
            vip.setVisibility(View.VISIBLE);
        }
        // Only the cell at position 0 gets the entry animation. Because views are re-inflated, it
        // plays again every time that cell is rebound.
        if (i == 0) {
            try {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.customanim);
                animation.setInterpolator(new AnticipateOvershootInterpolator());
                animation.setDuration(500);
                view.setAnimation(animation);
            } catch (Exception e) {
                // An animation load failure is only logged, and the cell is still returned.
                Log.d("TAG", "" + e);
            }

        }


        return view;
    }

    /**
     * Plays a rewarded video if one is ready, otherwise shows a toast. Any exception thrown while
     * setting up or showing is logged and swallowed.
     */
    private void showAd() {
        try {
            if (IronSource.isRewardedVideoAvailable()) {

                // Setting a new listener replaces any earlier one. Only the reward and
                // show-failure callbacks do anything.
                IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                    @Override
                    public void onRewardedVideoAdOpened() {

                    }

                    @Override
                    public void onRewardedVideoAdClosed() {

                    }

                    @Override
                    public void onRewardedVideoAvailabilityChanged(boolean b) {

                    }

                    @Override
                    public void onRewardedVideoAdStarted() {

                    }

                    @Override
                    public void onRewardedVideoAdEnded() {

                    }

                    @Override
                    public void onRewardedVideoAdRewarded(Placement placement) {
                        try {
                            Toast.makeText(context, "Reward Unlocked", Toast.LENGTH_SHORT).show();
                            // On reward, cancels any alarm aimed at MyReceiver2 with request code
                            // 3 and clears the "broadcastregistered" flag, so both stay in step.
                            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                            Intent myIntent = new Intent(context.getApplicationContext(), MyReceiver2.class);
                            // Flags 0 makes getBroadcast return a matching PendingIntent or create
                            // one, so the cancel always has an intent to match against.
                            PendingIntent broadcastIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 3, myIntent, 0);
                            if (broadcastIntent != null)
                                alarmManager.cancel(broadcastIntent);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("broadcastregistered", false);
                            Toast.makeText(context, "Reward unlocked!", Toast.LENGTH_SHORT).show();
                            // The counter is set to 2, not added to, so any leftover count is
                            // replaced. Examples: 0 becomes 2, and -1 also becomes 2.
                            MainActivity.addsofuser = 2;
                            editor.putInt("addsofuser", MainActivity.addsofuser);
                            editor.apply();
                            alertDialog.dismiss();
                        } catch (Exception e) {
                            // Any failure in the reward handling is only logged, so a failure
                            // partway through can leave the saved count unchanged.
                            Log.d("TAG", "" + e);
                        }
                    }

                    @Override
                    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                        Toast.makeText(context, "Sorry! Try again later", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRewardedVideoAdClicked(Placement placement) {

                    }
                });
                // Shows the ad for the "DefaultRewardedVideo" placement; the listener above
                // receives the outcome.
                IronSource.showRewardedVideo("DefaultRewardedVideo");
            } else {
                // When no ad is ready, the user sees the same message as on a show failure.
                Toast.makeText(context, "Sorry! Try again later", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.d("TAG", "" + e);
        }
    }


}
