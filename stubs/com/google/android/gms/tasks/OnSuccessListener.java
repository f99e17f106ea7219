// Stand-in for play-services-tasks: called with the result when a Task completes successfully.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
