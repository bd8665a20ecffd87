// Stand-in for Google Pay (com.google.android.gms:play-services-wallet): no registry serves it to this build.
// Google Pay is not available here: isReadyToPay answers false and no payment data is ever loaded.
// resolveTask hands the failed task's status back to the activity's onActivityResult as RESULT_ERROR, through a
// pending result of the activity (as the real helper does).
package com.google.android.gms.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;

    private static final String EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status";

    private AutoResolveHelper() {
    }

    public static <TResult> void resolveTask(Task<TResult> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(activity, completed -> {
            if (completed.isSuccessful()) return;
            Exception e = completed.getException();
            Status status = e instanceof ApiException ? ((ApiException) e).getStatus() : new Status(CommonStatusCodes.INTERNAL_ERROR);
            Intent data = new Intent().putExtra(EXTRA_STATUS, status);
            try {
                activity.createPendingResult(requestCode, data, PendingIntent.FLAG_ONE_SHOT).send(RESULT_ERROR);
            } catch (PendingIntent.CanceledException ignored) {
            }
        });
    }

    public static Status getStatusFromIntent(Intent data) {
        return data == null ? null : data.getParcelableExtra(EXTRA_STATUS);
    }
}
