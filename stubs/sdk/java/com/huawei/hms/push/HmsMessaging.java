// Stand-in for Huawei Mobile Services (HMS Core): the Huawei repository is not served to this build.
// Without HMS no topic can be subscribed.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

public class HmsMessaging {
    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public Task<Void> subscribe(String topic) {
        return Task.failed(new ApiException(ApiException.SERVICE_MISSING, "HMS is not available"));
    }
}
