/*
 * Runs the app's main screen: a drawer menu, three tabs of user grids (all, male, female) over a
 * pager, banner and interstitial ads, and a dialog for posting the current user's profile to the
 * database. onCreate wires the views and ads and counts launches for a premium prompt. onStart
 * rebuilds the post dialog and restores the countdown from preferences. onResume refreshes the
 * drawer header, checks for an update and then, once per activity instance, loads the latest 30
 * users into the fragments' static lists. Posting writes the profile, puts it at the top of those
 * lists, sets an alarm and starts a countdown that keeps Post disabled; onStop saves that
 * countdown and cancels it.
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
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import de.hdodenhof.circleimageview.CircleImageView;

import hari.bounceview.BounceView;

import java.util.Collections;
import java.util.Locale;

/**
 * Also acts as the drawer's item listener, so taps on menu entries arrive in
 * onNavigationItemSelected below.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static so other classes can reach it. It is shown while the user list loads in onResume and
     * hidden when that load finishes, throws or is cancelled.
     */
    protected static ProgressBar progress;
    /**
     * Points at the Users node. Its children are keyed by each user's firebase id, which is how
     * the post handler writes them.
     */
    DatabaseReference databaseReference;
    private DrawerLayout dl;
    private ActionBarDrawerToggle mDrawerToggle;
    NavigationView navi1;
    View header1;
    boolean firstrun = true;
    FirebaseAuth mauth;
    /**
     * Countdown length in milliseconds: 3600000 is one hour. The field is static, so once onCreate
     * lowers it to 60000 (one minute) it stays lowered for the rest of the process. The alarm, the
     * timer and the restore check in onStart all read it.
     */
    private static long START_TIME_IN_MILLIS = 3600000;
    /**
     * Loaded from the addsofuser preference in onCreate, default 0.
     */
    protected static int addsofuser;
    FirebaseDatabase firebaseDatabase;
    CircleImageView headerimage, fb;
    TextView headername;
    ImageButton navbutton, navbuttonback;
    AlertDialog alert1;
    Button post;
    /**
     * The live countdown. startTimer creates it and onStop cancels it; it is null until a
     * countdown has started in this instance.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * SystemClock.elapsedRealtime() at the moment the current countdown began. 0 means no
     * countdown is running, which both startTimer and onStart test for.
     */
    private long melapsedtime;
    private boolean mTimerRunning;
    /**
     * Remaining countdown time in milliseconds; each tick updates it and onStop saves it as
     * millisLeft.
     */
    private long mTimeLeftInMillis;
    /**
     * Saved as endTime in onStop and read back in onStart.
     */
    private long mEndTime;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    protected static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Set to 1 after the first user-list load, so later onResume calls skip the load. It lives
     * only as long as this activity instance, so a new instance loads again.
     */
    private int firstrunlis = 0;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Everything after setContentView sits in one try, so an exception at any step stops the rest
     * of the setup and is only logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation);
        try {
            //PREFERENCES INITIALIZATION
            sharedPreferences = getSharedPreferences("User", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            //IRON SOURCE INITIALIZATION

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        IronSource.setMetaData("AdMob_TFCD", "false");
                        IronSource.setMetaData("AdMob_TFUA", "false");
                        IronSource.init(MainActivity.this, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
                        // Ads load only when neither noads nor vipmembership is set; the fb button
                        // repeats the same test before it shows an interstitial.
                        if (!sharedPreferences.getBoolean("noads", false)&&!sharedPreferences.getBoolean("vipmembership", false)) {
                            final FrameLayout bannerContainer = findViewById(R.id.bannerContainer);
                            final IronSourceBannerLayout banner = IronSource.createBanner(MainActivity.this, ISBannerSize.BANNER);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Inserted at index 0 of the container, full width and as tall
                                    // as its content.
                                    bannerContainer.addView(banner, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                                }
                            });
                            banner.setBannerListener(new BannerListener() {
                                @Override
                                public void onBannerAdLoaded() {
                                }

                                @Override
                                public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                                    // A banner that fails to load is removed on the UI thread, so
                                    // the container holds no empty ad view.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            bannerContainer.removeAllViews();
                                        }
                                    });
                                }

                                @Override
                                public void onBannerAdClicked() {
                                }

                                @Override
                                public void onBannerAdScreenPresented() {
                                }

                                @Override
                                public void onBannerAdScreenDismissed() {
                                }

                                @Override
                                public void onBannerAdLeftApplication() {
                                }
                            });
                            IronSource.loadBanner(banner, "DefaultBanner");

                            ////setinterstitiallistener
                            IronSource.setInterstitialListener(new InterstitialListener() {
                                /**
                                 * Invoked when Interstitial Ad is ready to be shown after load function was called.
                                 */
                                @Override
                                public void onInterstitialAdReady() {

                                }

                                /**
                                 * invoked when there is no Interstitial Ad available after calling load function.
                                 *
                                 * @param ironSourceError
                                 */
                                @Override
                                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

                                }

                                @Override
                                public void onInterstitialAdOpened() {

                                }

                                @Override
                                public void onInterstitialAdClosed() {
                                    // Loads the next interstitial after each one closes, so a
                                    // later fb tap can find one ready.
                                    IronSource.loadInterstitial();
                                }

                                @Override
                                public void onInterstitialAdShowSucceeded() {

                                }

                                /**
                                 * invoked when the Interstitial Ad failed to show.
                                 *
                                 * @param ironSourceError error object represents the reason of showing failure
                                 */
                                @Override
                                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

                                }

                                @Override
                                public void onInterstitialAdClicked() {

                                }
                            });

                            // First interstitial load; onInterstitialAdClosed keeps one loaded
                            // after that.
                            IronSource.loadInterstitial();
                        }
                    } //finish of try
                    catch (Exception e) {
                        // Any failure during ad setup is only logged; the rest of the screen still
                        // works without ads.
                        Log.d(TAG, "run: "+e);
                    }
                }
            });

            // NORM_PRIORITY is 5, so the worker runs at priority 7.
            thread.setPriority(Thread.NORM_PRIORITY + 2);
            thread.start();


            ///assigning

            navi1 = findViewById(R.id.nav_view);
            // The static progress field is assigned here, so it refers to this instance's view.
            progress = findViewById(R.id.progress);
            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference().child("Users");
            mauth = FirebaseAuth.getInstance();
            navi1.setNavigationItemSelectedListener(this);
            navbutton = findViewById(R.id.navbutton);
            header1 = navi1.getHeaderView(0);
            headername = header1.findViewById(R.id.mainname);
            headerimage = header1.findViewById(R.id.imageView);
            tabLayout = findViewById(R.id.tabLayout);
            // Tabs are added in the order All, Male, Female, so tab positions 0, 1 and 2 map
            // straight to pager positions through the tab listener below.
            tabLayout.addTab(tabLayout.newTab().setText("All"));
            tabLayout.addTab(tabLayout.newTab().setText("Male"));
            tabLayout.addTab(tabLayout.newTab().setText("Female"));
            dl = findViewById(R.id.drawer);
            dl.setStatusBarBackgroundColor(Color.parseColor("#000000"));
            navbuttonback = header1.findViewById(R.id.navbuttonback);
            fb = findViewById(R.id.fb);
            BounceView.addAnimTo(fb);

            //checking database
            if (!sharedPreferences.getBoolean("database_done", false)) {
                startActivity(new Intent(this, ActivityProfile.class).putExtra("editable", true));
                finish();
            }

            // Defaults to 0 when the preference was never written.
            addsofuser = sharedPreferences.getInt("addsofuser", 0);


            // Either flag shortens the countdown to one minute before any post uses it.
            if (sharedPreferences.getBoolean("oneminutetimer", false)||sharedPreferences.getBoolean("vipmembership", false)) {
                START_TIME_IN_MILLIS = 60000;
            }
            // Dialog for vip premium membership, shown every few launches

            if (sharedPreferences.contains("premiumcounter")) {
                if (sharedPreferences.getInt("premiumcounter", 0) >= 3) {
                    showreccuringpremiumdialog();
                } else {
                    int counter = sharedPreferences.getInt("premiumcounter", 0);
                    editor.putInt("premiumcounter", counter + 1);
                    // commit() writes at once, so the new count is stored even if the process ends
                    // soon after.
                    editor.commit();
                }

            } else {
                editor.putInt("premiumcounter", 0);
                editor.commit();
                showreccuringpremiumdialog();

            }

            //////// onclick listener for bottom fb
            fb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert1.show();
                    if (!sharedPreferences.getBoolean("noads", false)&&!sharedPreferences.getBoolean("vipmembership", false)) {
                        if (IronSource.isInterstitialReady())
                            IronSource.showInterstitial("DefaultInterstitial");
                    }
                }
            });
            navbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the drawer from the toolbar button: opens it when closed, closes it
                    // when open.
                    if (!dl.isDrawerOpen(GravityCompat.START)) {
                        dl.openDrawer(GravityCompat.START);
                    } else {
                        dl.closeDrawer(GravityCompat.START);
                    }
                }
            });
            // Same toggle, from the button inside the drawer header.
            navbuttonback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!dl.isDrawerOpen(GravityCompat.START)) {
                            dl.openDrawer(GravityCompat.START);
                        } else {
                            dl.closeDrawer(GravityCompat.START);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // The overrides only call through to super; the toggle is registered as a drawer
            // listener and nothing else.
            mDrawerToggle = new ActionBarDrawerToggle(this, dl, R.string.drawable_open, R.string.drawer_close) {
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);

                }

                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);

                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    super.onDrawerSlide(drawerView, slideOffset);

                }

            };
            dl.addDrawerListener(mDrawerToggle);
            viewPager = findViewById(R.id.pager);
            // Uses the support fragment manager, so the pages are the fragments whose static lists
            // the rest of this class fills.
            final MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Selecting a tab moves the pager to the same position.
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            viewPager.setAdapter(adapter);
            // Keeps up to three pages on each side of the current one alive, so the fragments and
            // their grids are not torn down when the user switches tabs.
            viewPager.setOffscreenPageLimit(3);
            // Swiping the pager updates the selected tab, the other half of the two-way link with
            // the tab listener above.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        } catch (Exception e) {
            Log.d(TAG, "onCreate: " + e.getMessage());
        }

    }

    /**
     * Opens the screen picked in the drawer. The in-app screens go to ActivitySmallFragments with
     * a fragmentname extra that names the page to show, and slide in from the right.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.profile) {
            try {
                startActivity(new Intent(this, ActivityProfile.class));
                overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
            } catch (Exception e) {

            }
        } else if (id == R.id.support) {
            startActivity(new Intent(this, ActivitySmallFragments.class).putExtra("fragmentname", "support"));
            overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
        } else if (id == R.id.about) {
            startActivity(new Intent(this, ActivitySmallFragments.class).putExtra("fragmentname", "about"));
            overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
        } else if (id == R.id.premium) {
            startActivity(new Intent(this, ActivitySmallFragments.class).putExtra("fragmentname", "premium").putExtra("from", "main"));
            overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
        } else if (id == R.id.account) {
            startActivity(new Intent(this, ActivitySmallFragments.class).putExtra("fragmentname", "account"));
            overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
        } else if (id == R.id.follow) {
            // Tries the profile in the app whose package is set below first. If no activity can
            // handle that, ActivityNotFoundException triggers a plain browser view of the same
            // profile.
            Uri uri = Uri.parse("http://instagram.com/_u/sample.profile");
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
            likeIng.setPackage("com.instagram.android");
            try {
                startActivity(likeIng);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/sample.profile")));
            }
        } else if (id == R.id.rateus) {
            // Shows the rate dialog; its transparent window background lets the layout's own shape
            // show.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.dialog_rateus, null);
            builder.setView(view);
            final CardView submit = view.findViewById(R.id.submit), cancel = view.findViewById(R.id.cancel);
            final AlertDialog alertDialog = builder.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            alertDialog.show();

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReviewManager manager = ReviewManagerFactory.create(MainActivity.this);
                    // requestReviewFlow is asynchronous. The dialog is dismissed right after the
                    // request starts, without waiting for its result.
                    Task<ReviewInfo> request = manager.requestReviewFlow();
                    request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                        @Override
                        public void onComplete(@NonNull Task<ReviewInfo> task) {
                            if (task.isSuccessful()) {
                                // We can get the ReviewInfo object
                                ReviewInfo reviewInfo = task.getResult();
                                // launchReviewFlow needs the ReviewInfo returned by the successful
                                // request, so it runs only inside this completion callback.
                                Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
                                flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        // The flow has finished; nothing else to do.
                                    }
                                });
                            } else {
                                // There was some problem requesting the review flow.
                                Toast.makeText(MainActivity.this, "Sorry try again later", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    alertDialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

        } else if (id == R.id.streaks) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://snapchat.com/add/sample.profile")));
        }
        // Every item, whichever branch ran, ends by closing the drawer and unchecking all menu
        // items, so no entry stays highlighted when the user returns.
        dl.closeDrawer(GravityCompat.START);
        int length = navi1.getMenu().size();
        for (int i = 0; i < length; i++) {
            navi1.getMenu().getItem(i).setChecked(false);
        }
        // Returning true marks the selection as handled.
        return true;
    }

    /**
     * Refreshes the drawer header from preferences on every resume, then runs the Play update
     * check. The user list is loaded once the check finds no update or fails.
     */
    @Override
    protected void onResume() {
        // Runs on every resume, so changes saved on the profile screen show in the header on
        // return.
        super.onResume();
        headername.setText(sharedPreferences.getString("name", ""));
        // getIdentifier returns 0 when no drawable has the saved avatar name, for example before
        // an avatar was chosen.
        int resId = getResources().getIdentifier(sharedPreferences.getString("avatar", ""), "drawable", getPackageName());
        headerimage.setImageResource(resId);
        AppUpdaterUtils appUpdaterUtils = new AppUpdaterUtils(this)
                .withListener(new AppUpdaterUtils.UpdateListener() {
                    @Override
                    public void onSuccess(Update update, Boolean isUpdateAvailable) {
                        // When an update is available, the dialog cannot be cancelled and no
                        // dismiss or do-not-show labels are set. The user list is then not loaded
                        // on this resume.
                        if (isUpdateAvailable) {
                            AppUpdater appUpdater = new AppUpdater(MainActivity.this)
                                    .setCancelable(false)
                                    .setDisplay(Display.DIALOG)
                                    .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                                    .setTitleOnUpdateAvailable("Update Available")
                                    .setContentOnUpdateAvailable("Check out the latest version available of the app!")
                                    .setButtonUpdate("Update Now")
                                    .setButtonDismiss(null)
                                    .setButtonDoNotShowAgain(null);
                            appUpdater.start();
                        } else {
                            // load the latest users only once
                            if (firstrunlis == 0) {
                                firstrunlis = 1;

                                // orderByChild("timestamp") with limitToLast(30) returns the 30
                                // children with the largest timestamps in ascending order. A
                                // single-value listener reads them once and does not keep
                                // listening for changes.
                                databaseReference.orderByChild("timestamp").limitToLast(30).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        try {
                                            progress.setVisibility(View.VISIBLE);
                                            // Each fragment's static list is cleared before
                                            // refilling, so repeated loads do not duplicate
                                            // entries. A null list means that fragment is not set
                                            // up and is skipped.
                                            if (Fragment_All.userlist != null) {
                                                if (!Fragment_All.userlist.isEmpty()) {
                                                    Fragment_All.userlist.clear();
                                                }
                                            }
                                            if (Fragment_Male.userlist != null) {
                                                if (!Fragment_Male.userlist.isEmpty()) {
                                                    Fragment_Male.userlist.clear();
                                                }
                                            }
                                            if (Fragment_Female.userlist != null) {
                                                if (!Fragment_Female.userlist.isEmpty()) {
                                                    Fragment_Female.userlist.clear();
                                                }
                                            }
                                            if (Fragment_All.userlist != null) {
                                                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                                    // Children whose name is an empty string are left
                                                    // out of all three lists.
                                                    if ("".equals(ds.child("name").getValue())) {

                                                    } else {
                                                        User object_of_user = ds.getValue(User.class);
                                                        // Records stored without a premium field get
                                                        // "false", so the grid code can read it as a string.
                                                        if (object_of_user.premium == null) {
                                                            object_of_user.setPremium("false");
                                                        }
                                                        Fragment_All.userlist.add(object_of_user);

                                                        // "Boy" goes to the male list; any other gender goes
                                                        // to the female list. The post and removal code use
                                                        // the same rule.
                                                        if (object_of_user.getGender().equals("Boy")) {
                                                            if (Fragment_Male.userlist != null) {
                                                                Fragment_Male.userlist.add(object_of_user);

                                                            }

                                                        } else {
                                                            if (Fragment_Female.userlist != null) {
                                                                Fragment_Female.userlist.add(object_of_user);
                                                            }

                                                        }
                                                    }
                                                }
                                                if (Fragment_All.userlist != null) {
                                                    // Reversal puts the newest first: timestamps read as
                                                    // 100, 200, 300 become 300, 200, 100. The post
                                                    // handler relies on this order when it inserts a new
                                                    // entry at index 0.
                                                    Collections.reverse(Fragment_All.userlist);
                                                    // Notifies each fragment's adapter and replays its
                                                    // grid's layout animation so the new contents appear
                                                    // animated.
                                                    Fragment_All.gridView_adapter.notifyDataSetChanged();
                                                    Fragment_All.gridView.startLayoutAnimation();
                                                }

                                                if (Fragment_Male.userlist != null) {
                                                    Collections.reverse(Fragment_Male.userlist);
                                                    Fragment_Male.gridView_adapter.notifyDataSetChanged();
                                                    Fragment_Male.gridView.startLayoutAnimation();
                                                }
                                                if (Fragment_Female.userlist != null) {
                                                    Collections.reverse(Fragment_Female.userlist);
                                                    Fragment_Female.gridView_adapter.notifyDataSetChanged();
                                                    Fragment_Female.gridView.startLayoutAnimation();
                                                }
                                                progress.setVisibility(View.GONE);
                                            }

                                        } catch (Exception e) {
                                            // On any exception, such as a user without a gender,
                                            // the lists may be left part-filled without adapter
                                            // notice, and the progress bar is hidden.
                                            Log.d("TAG", "" + e);
                                            progress.setVisibility(View.GONE);
                                        }


                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                        // A cancelled read only hides the progress bar; the lists
                                        // stay empty until a later load.
                                        progress.setVisibility(View.GONE);
                                    }
                                });

                            }
                        }
                    }

                    @Override
                    public void onFailed(AppUpdaterError error) {
                        // A failed check loads the user list as a check that finds no update does.
                        onSuccess(null, false);
                    }
                });
        // Update checks compare against the Play listing; the check runs asynchronously and
        // reports to the listener above.
        appUpdaterUtils.setUpdateFrom(UpdateFrom.GOOGLE_PLAY);
        appUpdaterUtils.start();
    }

    @Override
    protected void onStop() {
        // Saves the countdown state so onStart can restore it, then stops the timer so no ticks
        // run while the activity is not visible.
        super.onStop();
        editor.putLong("millisLeft", mTimeLeftInMillis);
        editor.putBoolean("timerRunning", mTimerRunning);
        editor.putLong("endTime", mEndTime);
        editor.putLong("startelapsedtime", melapsedtime);
        editor.apply();
        // Null when no countdown was started in this instance.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Ends a countdown: updateButtons re-enables Post and restores the full period, then the same
     * zeroed state is written again. Called when a countdown finishes and when startTimer finds
     * the stored start invalid.
     */
    private void resettimer() {

        mTimerRunning = false;

        updateButtons();

        mTimeLeftInMillis = START_TIME_IN_MILLIS;
        mEndTime = 0;
        melapsedtime = 0;

        editor.putLong("millisLeft", mTimeLeftInMillis);
        editor.putLong("startelapsedtime", melapsedtime);
        editor.putBoolean("timerRunning", mTimerRunning);
        editor.putLong("endTime", mEndTime);
        editor.apply();

    }

    /**
     * Removes the last list entry whose firebase id matches the given user, first from the All
     * list and then from the male or female list picked by gender. The post handler calls this
     * before it inserts the new entry at index 0, so only an older entry is dropped.
     */
    private void removeUserFromLists(User user) {
        // Any exception, such as a user without a firebase id or gender, is swallowed and leaves
        // the lists as far as they got.
        try {
            if (Fragment_All.userlist != null) {
                int allIndex = -1;
                // The loop keeps the last matching index, or -1 if none matches. For ids [a, b, a]
                // and user a, index 2 is removed and index 0 stays, so at most one entry per list
                // is removed.
                for (int i = 0; i < Fragment_All.userlist.size(); i++) {
                    if (user.getFirebaseid().equals(Fragment_All.userlist.get(i).getFirebaseid())) {
                        allIndex = i;
                    }
                }
                if (allIndex < Fragment_All.userlist.size()) {
                    if (allIndex >= 0) {
                        Fragment_All.userlist.remove(allIndex);
                    }
                    // The gender list is searched whether or not the All list held a match.
                    if (user.getGender().equals("Boy")) {
                        if (Fragment_Male.userlist != null) {
                            int maleIndex = -1;
                            for (int i = 0; i < Fragment_Male.userlist.size(); i++) {
                                if (user.getFirebaseid().equals(Fragment_Male.userlist.get(i).getFirebaseid())) {
                                    maleIndex = i;
                                }
                            }
                            if (maleIndex < Fragment_Male.userlist.size()) {
                                if (maleIndex >= 0) {
                                    Fragment_Male.userlist.remove(maleIndex);
                                }
                            }
                        }
                    } else {
                        if (Fragment_Female.userlist != null) {
                            int femaleIndex = -1;
                            for (int i = 0; i < Fragment_Female.userlist.size(); i++) {
                                if (user.getFirebaseid().equals(Fragment_Female.userlist.get(i).getFirebaseid())) {
                                    femaleIndex = i;
                                }
                            }
                            if (femaleIndex < Fragment_Female.userlist.size()) {
                                if (femaleIndex >= 0) {
                                    Fragment_Female.userlist.remove(femaleIndex);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Same removal as removeUserFromLists, but the user is read from a snapshot. Any exception,
     * such as a missing firebase id or gender, is swallowed and leaves the lists as they were.
     */
    private void removeSnapshotUserFromLists(DataSnapshot dataSnapshot) {
        try {
            // Maps the snapshot onto a User and then applies the same search-and-remove steps as
            // removeUserFromLists.
            User userfromsnap = dataSnapshot.getValue(User.class);
            if (Fragment_All.userlist != null) {
                int allIndex = -1;
                for (int i = 0; i < Fragment_All.userlist.size(); i++) {
                    if (userfromsnap.getFirebaseid().equals(Fragment_All.userlist.get(i).getFirebaseid())) {
                        allIndex = i;
                    }
                }
                if (allIndex < Fragment_All.userlist.size()) {
                    if (allIndex >= 0) {
                        Fragment_All.userlist.remove(allIndex);
                    }
                    // "Boy" picks the male list and any other gender the female list, as in
                    // onResume.
                    if (userfromsnap.getGender().equals("Boy")) {
                        if (Fragment_Male.userlist != null) {
                            int maleIndex = -1;
                            for (int i = 0; i < Fragment_Male.userlist.size(); i++) {
                                if (userfromsnap.getFirebaseid().equals(Fragment_Male.userlist.get(i).getFirebaseid())) {
                                    maleIndex = i;
                                }
                            }
                            if (maleIndex < Fragment_Male.userlist.size()) {
                                if (maleIndex >= 0) {
                                    Fragment_Male.userlist.remove(maleIndex);
                                }
                            }
                        }
                    } else {
                        if (Fragment_Female.userlist != null) {
                            int femaleIndex = -1;
                            for (int i = 0; i < Fragment_Female.userlist.size(); i++) {
                                if (userfromsnap.getFirebaseid().equals(Fragment_Female.userlist.get(i).getFirebaseid())) {
                                    femaleIndex = i;
                                }
                            }
                            if (femaleIndex < Fragment_Female.userlist.size()) {
                                if (femaleIndex >= 0) {
                                    Fragment_Female.userlist.remove(femaleIndex);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Starts a new countdown or resumes one whose start time is stored in melapsedtime, and keeps
     * Post disabled while it runs.
     */
    private void startTimer() {
        // No recorded start: begins a full-length countdown now.
        if (melapsedtime == 0) {
            melapsedtime = SystemClock.elapsedRealtime();
            mTimeLeftInMillis = START_TIME_IN_MILLIS;
            // Ticks once a second; each tick stores the remaining time and writes it on the Post
            // button. When it ends, resettimer re-enables posting.
            mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mTimeLeftInMillis = millisUntilFinished;
                    updateCountDownText();
                }

                @Override
                public void onFinish() {
                    resettimer();

                }

            }.start();
            mTimerRunning = true;
            updateButtons();
        } else {
            // Resumes from the stored start: with START 3600000, start 1000000 and now 1600000,
            // the remaining time is 3600000 − 600000 = 3000000 ms, shown as 50:00.
            mTimeLeftInMillis = START_TIME_IN_MILLIS - (SystemClock.elapsedRealtime() - melapsedtime);
            // The remaining time can exceed the full period only when the stored start is later
            // than the current elapsed clock, as after a device restart resets that clock; the
            // countdown is then dropped.
            if (mTimeLeftInMillis > START_TIME_IN_MILLIS + 2) {

                resettimer();

            } else {
                mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mTimeLeftInMillis = millisUntilFinished;
                        updateCountDownText();
                    }

                    @Override
                    public void onFinish() {
                        resettimer();

                    }

                }.start();
                mTimerRunning = true;
                updateButtons();
            }
        }
    }

    /**
     * Splits the remaining time into minutes and seconds: 125000 ms is 125 s, shown as 02:05, and
     * 3600000 ms is shown as 60:00.
     */
    private void updateCountDownText() {
        int minutes = (int) (mTimeLeftInMillis / 1000) / 60;
        int seconds = (int) (mTimeLeftInMillis / 1000) % 60;
        String timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        post.setText(timeLeftFormatted);
    }

    /**
     * While a countdown runs this only disables Post and leaves the tick text in place. Otherwise
     * it restores the Post label, re-enables the button and writes the same zeroed countdown state
     * that resettimer writes.
     */
    private void updateButtons() {
        if (mTimerRunning) {
            post.setEnabled(false);
        } else {
            post.setText("Post");
            post.setEnabled(true);
            mTimeLeftInMillis = START_TIME_IN_MILLIS;
            mEndTime = 0;
            melapsedtime = 0;
            editor.putLong("millisLeft", mTimeLeftInMillis);
            mTimerRunning = false;
            editor.putLong("startelapsedtime", melapsedtime);
            editor.putBoolean("timerRunning", mTimerRunning);
            editor.putLong("endTime", mEndTime);
            editor.apply();
        }

    }

    /**
     * Builds a new post dialog on each onStart, replacing alert1 and the post field, so later
     * timer text and enabled state go to the latest dialog's button.
     */
    private void initializePostDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_chooser, null, false);
        builder.setView(view);
        final CircleImageView checklike, checkcomment, checkviews, checkfriends, checkfollowers;
        checklike = view.findViewById(R.id.checklike);
        checkcomment = view.findViewById(R.id.checkcomment);
        checkviews = view.findViewById(R.id.checkviews);
        checkfriends = view.findViewById(R.id.checkfriends);
        checkfollowers = view.findViewById(R.id.checkfollowers);
        final CardView like, comment, followers, views, friends;
        like = view.findViewById(R.id.likes);
        comment = view.findViewById(R.id.comment);
        followers = view.findViewById(R.id.followers);
        views = view.findViewById(R.id.views);
        friends = view.findViewById(R.id.friends);
        post = view.findViewById(R.id.post);
        final CardView streaks;
        final CircleImageView checkstreaks;
        streaks = view.findViewById(R.id.streaks);
        checkstreaks = view.findViewById(R.id.checkstreaks);
        BounceView.addAnimTo(streaks);
        BounceView.addAnimTo(like);
        BounceView.addAnimTo(comment);
        BounceView.addAnimTo(followers);
        BounceView.addAnimTo(views);
        BounceView.addAnimTo(friends);
        BounceView.addAnimTo(post);
        // Each option card shows its own check icon and hides the other five, so at most one
        // option is checked at a time. The post handler reads the choice back from which icon is
        // visible.
        streaks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checklike.setVisibility(View.GONE);
                checkcomment.setVisibility(View.GONE);
                checkfollowers.setVisibility(View.GONE);
                checkviews.setVisibility(View.GONE);
                checkfriends.setVisibility(View.GONE);
                checkstreaks.setVisibility(View.VISIBLE);
            }
        });
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checklike.setVisibility(View.VISIBLE);
                checkcomment.setVisibility(View.GONE);
                checkfollowers.setVisibility(View.GONE);
                checkviews.setVisibility(View.GONE);
                checkfriends.setVisibility(View.GONE);
                checkstreaks.setVisibility(View.GONE);

            }
        });
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checklike.setVisibility(View.GONE);
                checkcomment.setVisibility(View.VISIBLE);
                checkfollowers.setVisibility(View.GONE);
                checkviews.setVisibility(View.GONE);
                checkfriends.setVisibility(View.GONE);
                checkstreaks.setVisibility(View.GONE);

            }
        });
        followers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checklike.setVisibility(View.GONE);
                checkcomment.setVisibility(View.GONE);
                checkfollowers.setVisibility(View.VISIBLE);
                checkviews.setVisibility(View.GONE);
                checkfriends.setVisibility(View.GONE);
                checkstreaks.setVisibility(View.GONE);

            }
        });
        views.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checklike.setVisibility(View.GONE);
                checkcomment.setVisibility(View.GONE);
                checkfollowers.setVisibility(View.GONE);
                checkviews.setVisibility(View.VISIBLE);
                checkfriends.setVisibility(View.GONE);
                checkstreaks.setVisibility(View.GONE);

            }
        });
        friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checklike.setVisibility(View.GONE);
                checkcomment.setVisibility(View.GONE);
                checkfollowers.setVisibility(View.GONE);
                checkviews.setVisibility(View.GONE);
                checkfriends.setVisibility(View.VISIBLE);
                checkstreaks.setVisibility(View.GONE);

            }
        });
        alert1 = builder.create();


        //ONCLICK LISTENERS FOR POST BUTTON
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Icons are checked in a fixed order. With none chosen, a toast appears and the
                // handler returns before anything is written, alarmed or timed.
                String purpose = null;
                if (checklike.getVisibility() == View.VISIBLE) {
                    purpose = "like";

                } else if (checkcomment.getVisibility() == View.VISIBLE) {
                    purpose = "comment";


                } else if (checkfollowers.getVisibility() == View.VISIBLE) {
                    purpose = "followers";

                } else if (checkfriends.getVisibility() == View.VISIBLE) {
                    purpose = "friends";

                } else if (checkviews.getVisibility() == View.VISIBLE) {
                    purpose = "views";
                } else if (checkstreaks.getVisibility() == View.VISIBLE) {
                    purpose = "streaks";
                } else {
                    Toast.makeText(MainActivity.this, "Please Choose An Option", Toast.LENGTH_SHORT).show();
                    return;
                }

                //main logic of posting
                User object_of_user = new User();
                object_of_user.setAge(sharedPreferences.getString("age", ""));
                object_of_user.setName(sharedPreferences.getString("name", ""));
                object_of_user.setUsername(sharedPreferences.getString("username", ""));
                object_of_user.setSnapusername(sharedPreferences.getString("snapusername", ""));
                object_of_user.setGender(sharedPreferences.getString("gender", ""));
                object_of_user.setAvatar(sharedPreferences.getString("avatar", ""));
                object_of_user.setPurpose(purpose);
                object_of_user.setFirebaseid(sharedPreferences.getString("firebaseid", ""));
                // Premium is "true" when any one of the four purchase flags is set.
                if(sharedPreferences.getBoolean("noads", false)||sharedPreferences.getBoolean("unlimitedadds", false)||sharedPreferences.getBoolean("oneminutetimer", false)||sharedPreferences.getBoolean("vipmembership", false))
                object_of_user.setPremium("true");
                    else
                object_of_user.setPremium("false");

                try {
                    //and if this is null
                    if (object_of_user.premium==null){
                        object_of_user.setPremium("false");
                    }
                    // remove the matching entry from the lists by firebase id
                    removeUserFromLists(object_of_user);
                    // The new record goes to index 0 of the All list and of its gender list, which
                    // matches the newest-first order that onResume builds.
                    if (Fragment_All.userlist != null) {
                        if (!Fragment_All.userlist.contains(object_of_user)) {
                            Fragment_All.userlist.add(0, object_of_user);
                            Fragment_All.gridView_adapter.notifyDataSetChanged();
                            if (object_of_user.getGender().equals("Boy")) {
                                if (Fragment_Male.userlist != null) {
                                    Fragment_Male.userlist.add(0, object_of_user);
                                    Fragment_Male.gridView_adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (Fragment_Female.userlist != null) {
                                    Fragment_Female.userlist.add(0, object_of_user);
                                    Fragment_Female.gridView_adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    // Overwrites the whole Users/<firebaseid> child with the record. The second
                    // write then stamps timestamp with the server's time, the field that
                    // onResume's query orders by, so this post ranks as newest.
                    databaseReference.child(sharedPreferences.getString("firebaseid", "")).setValue(object_of_user);
                    //putting latest timestamp
                    databaseReference.child(sharedPreferences.getString("firebaseid", "")).child("timestamp").setValue(ServerValue.TIMESTAMP);

                } catch (Exception e) {
                    Log.d("mine", "" + e.toString());
                }
                // The dialog closes whether or not the write and list steps threw.
                alert1.dismiss();
                //alert the user when the timer period has passed
                Intent notificationIntent = new Intent(MainActivity.this, MyReceiver.class)
                        .putExtra("name", headername.getText().toString())
                        .putExtra("bitmojiavatar", sharedPreferences.getString("avatar", ""));
                // The intent carries the header name and saved avatar name for MyReceiver.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on each
                // post and refreshes its extras. AlarmManager.set with that same PendingIntent
                // replaces any earlier alarm, so only the latest post's alarm stays set.
                PendingIntent broadcast = PendingIntent.getBroadcast(MainActivity.this, 0,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) MainActivity.this.getSystemService(Context.ALARM_SERVICE);
                // ELAPSED_REALTIME_WAKEUP uses the same clock as startTimer, so the alarm fires
                // when the countdown ends, waking the device if needed. With START 60000 it fires
                // one minute after posting.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + START_TIME_IN_MILLIS, broadcast);
                // The countdown starts only after a choice was made and the write was attempted.
                startTimer();
            }
        });
        // A transparent window background lets the dialog layout's own shape show.
        alert1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onStart() {
        // onStart runs before onResume and after onStop, so the dialog and the countdown are
        // rebuilt each time the screen returns to view.
        super.onStart();
        initializePostDialog();

        //getting the millisleftinfuture from sharedpref
        mTimeLeftInMillis = sharedPreferences.getLong("millisLeft", START_TIME_IN_MILLIS);
        mTimerRunning = sharedPreferences.getBoolean("timerRunning", false);
        melapsedtime = sharedPreferences.getLong("startelapsedtime", 0L);
        // A saved running countdown is either resumed or cleared; a stopped one needs nothing
        // here.
        if (mTimerRunning) {
            mEndTime = sharedPreferences.getLong("endTime", 0);
            mTimeLeftInMillis = mEndTime - System.currentTimeMillis();
            // The countdown resumes only if a start was recorded and less than the full period of
            // elapsed time has passed since then. With start 1000000, now 1600000 and START
            // 3600000, 600000 < 3600000, so startTimer resumes it with 3000000 ms left.
            if (SystemClock.elapsedRealtime() - melapsedtime < START_TIME_IN_MILLIS && melapsedtime != 0) {
                startTimer();
            } else {
                // Expired or invalid: the state is zeroed, the button briefly shows 00:00 before
                // updateButtons restores the Post label, and the cleared state is saved.
                mTimeLeftInMillis = 0;
                mEndTime = 0;
                mTimerRunning = false;
                melapsedtime = 0;
                updateCountDownText();
                updateButtons();
                editor.putLong("millisLeft", START_TIME_IN_MILLIS);
                editor.putLong("startelapsedtime", 0L);
                editor.putBoolean("timerRunning", false);
                editor.putLong("endTime", 0);
                editor.apply();


            }
        }


    }

    /**
     * Shows the premium prompt and resets premiumcounter to 0, so onCreate counts launches from
     * zero again.
     */
    private void showreccuringpremiumdialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.dialog_reccur_premium, null);
        builder.setView(view);
        final ImageView close = view.findViewById(R.id.close);
        final CardView button = view.findViewById(R.id.buttn);
        final AlertDialog alert = builder.create();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        BounceView.addAnimTo(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the premium page without the "from" extra that the drawer's premium
                    // entry adds.
                    Intent i = new Intent(MainActivity.this, ActivitySmallFragments.class).putExtra("fragmentname", "premium");
                    startActivity(i);
                    // The prompt closes only if starting the premium screen did not throw.
                    alert.dismiss();
                } catch (Exception e) {
                    Log.d("TAG", "" + e);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.show();
        editor.putInt("premiumcounter", 0);
        // commit() stores the reset at once, before onCreate continues.
        editor.commit();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does it leave the
        // activity.
        if (dl.isDrawerOpen(GravityCompat.START)) {
            dl.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
