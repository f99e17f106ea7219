/*
 * Bridges a scheduled config-refresh job to the SDK core: once the core is available it starts an
 * asynchronous config update, and the job is finished on either path.
 */
package com.cyratra.android.plus.core;

import android.app.job.JobParameters;

import com.cyratra.android.plus.common.PlusSdk;

class JobConfigCallback implements EventCallback {
    /**
     * Package-visible so the finish callback can reach the job and its parameters when the update
     * completes.
     */
    final RemoteConfigRefreshJob jobService;
    final JobParameters parameters;

    JobConfigCallback(RemoteConfigRefreshJob jobService, JobParameters parameters) {
        this.jobService = jobService;
        this.parameters = parameters;
    }

    @Override
    public void onEvent(PlusSdk core) {
        core.getConfigManager().triggerAsyncConfigUpdate(new JobFinishCallback(this));
    }

    @Override
    public void onError(Throwable error) {
        // If the core cannot be obtained, no update runs; false tells the scheduler not to retry
        // this run.
        jobService.jobFinished(parameters, false);
    }
}
