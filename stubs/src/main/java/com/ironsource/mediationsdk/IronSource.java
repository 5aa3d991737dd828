// Stand-in for the ironSource mediation ads service (not served here): init and setMetaData only
// record the set-up, banners are plain views marked "Ad", an interstitial is ready after
// loadInterstitial, and a rewarded video is available once init named REWARDED_VIDEO. Listener
// callbacks are posted to the main thread after the call returns, whatever thread called.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Simulates the ad calls without a network: loadInterstitial always succeeds, showInterstitial
 * uses up that readiness, and rewarded availability, once set by init, is never cleared. The show
 * methods read the listener and the ready flag when called, not when the posted callback runs.
 */
public class IronSource {

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER }

    private static final Map<String, String> metaData = new HashMap<>();
    private static volatile String appKey;
    private static volatile boolean rewardedVideoAvailable;
    private static volatile boolean interstitialReady;
    private static volatile InterstitialListener interstitialListener;
    private static volatile RewardedVideoListener rewardedVideoListener;

    private IronSource() {
    }

    public static void setMetaData(String key, String value) {
        synchronized (metaData) {
            metaData.put(key, value);
        }
    }

    /**
     * Rewarded availability is set here at once, and onRewardedVideoAvailabilityChanged is never
     * called, unlike the ironSource SDK, which loads ads and reports availability later through
     * that callback.
     */
    public static void init(Activity activity, String key, AD_UNIT... adUnits) {
        appKey = key;
        for (AD_UNIT adUnit : adUnits)
            if (adUnit == AD_UNIT.REWARDED_VIDEO)
                rewardedVideoAvailable = true;
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner, String placementName) {
        post(new Runnable() {
            @Override
            public void run() {
                if (banner.getBannerListener() != null)
                    banner.getBannerListener().onBannerAdLoaded();
            }
        });
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = true;
                InterstitialListener listener = interstitialListener;
                if (listener != null)
                    listener.onInterstitialAdReady();
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial(String placementName) {
        final InterstitialListener listener = interstitialListener;
        final boolean ready = interstitialReady;
        interstitialReady = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null)
                    return;
                if (!ready) {
                    listener.onInterstitialAdShowFailed(new IronSourceError("No ads to show"));
                    return;
                }
                listener.onInterstitialAdOpened();
                listener.onInterstitialAdShowSucceeded();
                listener.onInterstitialAdClosed();
            }
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo(final String placementName) {
        final RewardedVideoListener listener = rewardedVideoListener;
        final boolean available = rewardedVideoAvailable;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null)
                    return;
                if (!available) {
                    listener.onRewardedVideoAdShowFailed(new IronSourceError("No ads to show"));
                    return;
                }
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoAdStarted();
                listener.onRewardedVideoAdEnded();
                listener.onRewardedVideoAdRewarded(new Placement(placementName));
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
