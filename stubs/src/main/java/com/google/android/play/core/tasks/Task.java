// Stand-in for the Play Core tasks service (not served here): a task that is already complete
// when made; each listener runs on the main thread, posted after addOnCompleteListener returns.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {

    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** For the stand-ins: a task that succeeded with the result. */
    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    /** For the stand-ins: a task that failed with the exception. */
    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        if (exception != null)
            throw new IllegalStateException("The task failed", exception);
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
