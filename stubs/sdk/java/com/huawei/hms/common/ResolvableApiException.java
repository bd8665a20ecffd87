// Stand-in for Huawei Mobile Services (HMS Core): the Huawei repository is not served to this build.
// Nothing can be resolved without HMS.
package com.huawei.hms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ResolvableApiException extends ApiException {
    public ResolvableApiException(int statusCode, String message) {
        super(statusCode, message);
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException(getMessage());
    }
}
