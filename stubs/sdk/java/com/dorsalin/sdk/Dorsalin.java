// Stand-in for the Dorsalin marketing/tracking SDK (com.dorsalin.sdk; only its SquareImageView view sits in the
// project's sources): no registry serves it. Campaign tracking does nothing here.
package com.dorsalin.sdk;

import android.content.Context;
import android.content.Intent;

public final class Dorsalin {
    private Dorsalin() {
    }

    public static void handleCampaignIntent(Intent intent, Context context) {
    }
}
