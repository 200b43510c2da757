/*
 * Stand-in for Google Play services' task listener (Google Play services are not here).
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
