// Stand-in for Huawei Mobile Services (HMS Core): the Huawei repository is not served to this build.
// The base of HMS push services; without HMS it never receives a message or a token.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
