/*
 * Closes out a refresh job once its config update reports back, passing false on success and
 * failure alike so only the periodic schedule triggers the next run.
 */
package com.cyratra.android.plus.core;

class JobFinishCallback implements ConfigManager.UpdateListener {
    final JobConfigCallback callback;

    JobFinishCallback(JobConfigCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        this.callback.jobService.jobFinished(this.callback.parameters, false);
    }

    @Override
    public void onFailure(Throwable error) {
        this.callback.jobService.jobFinished(this.callback.parameters, false);
    }
}
