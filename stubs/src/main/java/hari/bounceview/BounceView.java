/*
 * Small working replacement of the BounceView touch-animation library (not served here), written
 * from the app's calls: only addAnimTo.
 */
package hari.bounceview;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public final class BounceView {

    private BounceView() {
    }

    /**
     * The view shrinks a little while pressed and springs back on release or cancel. The touch
     * listener returns false, so the view's own click handling still gets every event.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void addAnimTo(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.animate().scaleX(1f).scaleY(1f).setInterpolator(new OvershootInterpolator()).setDuration(200).start();
                        break;
                }
                return false;
            }
        });
    }
}
