// Stand-in for Google Play services Tasks' Task: a result that completes once; listeners and continuations run on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {

    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    Task() {
    }

    public boolean isComplete() {
        synchronized (pending) {
            return complete;
        }
    }

    public boolean isSuccessful() {
        synchronized (pending) {
            return complete && exception == null;
        }
    }

    public Exception getException() {
        synchronized (pending) {
            return exception;
        }
    }

    /** Throws IllegalStateException before completion and the failure, wrapped, after a failure. */
    public TResult getResult() {
        synchronized (pending) {
            if (!complete)
                throw new IllegalStateException("Task is not yet complete");
            // Play services throws RuntimeExecutionException for a failed task; this stub throws
            // its own ExecutionFailure, which a catch of RuntimeExecutionException does not reach.
            if (exception != null)
                throw new ExecutionFailure(exception);
            return result;
        }
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        whenComplete(() -> listener.onComplete(this));
        return this;
    }

    /** The listener is dropped once the activity is destroyed. */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        // Play services removes an activity-scoped listener at the activity's onStop; this stub
        // keeps it until the activity is destroyed.
        whenComplete(() -> {
            if (!activity.isDestroyed())
                listener.onComplete(this);
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        whenComplete(() -> {
            if (exception != null)
                listener.onFailure(exception);
        });
        return this;
    }

    /** The new task holds what the continuation returns, or fails with what it throws. */
    public <TContinuationResult> Task<TContinuationResult> continueWith(Continuation<TResult, TContinuationResult> continuation) {
        TaskCompletionSource<TContinuationResult> source = new TaskCompletionSource<>();
        whenComplete(() -> {
            try {
                source.setResult(continuation.then(this));
            } catch (Exception e) {
                source.setException(unwrap(e));
            }
        });
        return source.getTask();
    }

    /** The new task completes as the task that the continuation returns. */
    public <TContinuationResult> Task<TContinuationResult> continueWithTask(Continuation<TResult, Task<TContinuationResult>> continuation) {
        TaskCompletionSource<TContinuationResult> source = new TaskCompletionSource<>();
        whenComplete(() -> {
            try {
                Task<TContinuationResult> next = continuation.then(this);
                next.addOnCompleteListener(t -> {
                    if (t.isSuccessful())
                        source.setResult(t.result);
                    else
                        source.setException(t.exception);
                });
            } catch (Exception e) {
                source.setException(unwrap(e));
            }
        });
        return source.getTask();
    }

    boolean complete(TResult result, Exception exception) {
        List<Runnable> run;
        synchronized (pending) {
            if (complete)
                return false;
            complete = true;
            this.result = result;
            this.exception = exception;
            run = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : run)
            onMainThread(r);
        return true;
    }

    private void whenComplete(Runnable r) {
        synchronized (pending) {
            if (!complete) {
                pending.add(r);
                return;
            }
        }
        onMainThread(r);
    }

    private static void onMainThread(Runnable r) {
        // Play services always posts listeners to the main looper; here they run inline on the
        // main thread, possibly before the add call returns.
        if (Looper.myLooper() == Looper.getMainLooper())
            r.run();
        else
            new Handler(Looper.getMainLooper()).post(r);
    }

    private static Exception unwrap(Exception e) {
        return e instanceof ExecutionFailure && e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
    }

    /** What getResult throws for a failed task; a continuation that lets it through fails with its cause. */
    static final class ExecutionFailure extends RuntimeException {
        ExecutionFailure(Exception cause) {
            super(cause);
        }
    }
}
