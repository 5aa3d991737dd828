// Stand-in for the Play in-app review service (not served here): the request succeeds with a
// ReviewInfo and the launch completes without showing any UI (as the real one does when it
// chooses not to show). Only a test calling failNextRequestForTesting() makes a request fail.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {

    private static volatile boolean failNextRequest;

    private ReviewManagerFactory() {
    }

    /**
     * For tests only: the next requestReviewFlow (of any manager) fails with an exception.
     * One-shot: that request uses it up.
     */
    public static void failNextRequestForTesting() {
        failNextRequest = true;
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                if (failNextRequest) {
                    failNextRequest = false;
                    return Task.forException(new Exception("Review flow request failed"));
                }
                return Task.forResult(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return Task.forResult(null);
            }
        };
    }
}
