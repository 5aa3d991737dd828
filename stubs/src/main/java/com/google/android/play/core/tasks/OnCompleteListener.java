// Stand-in for the Play Core tasks service (not served here): hears that a task completed.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
