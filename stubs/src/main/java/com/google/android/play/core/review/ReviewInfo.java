// Stand-in for the Play in-app review service (not served here): the ticket a review flow is launched with.
package com.google.android.play.core.review;

public class ReviewInfo {

    ReviewInfo() {
    }
}
