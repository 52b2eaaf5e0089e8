// Stand-in for Google Play services tasks (com.google.android.gms.tasks). Sign-in is not rebuilt,
// so the only tasks made here are cancelled ones: their cancel listeners run on the main thread,
// and success or failure listeners never do.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    public static <T> Task<T> canceled() {
        return new Task<>();
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return this;
    }

    public Task<TResult> addOnCanceledListener(Activity activity, OnCanceledListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onCanceled);
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
