// Stand-in for Google Play services tasks (com.google.android.gms.tasks).
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
