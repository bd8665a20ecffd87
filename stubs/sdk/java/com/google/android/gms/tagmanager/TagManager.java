// Stand-in for Google Tag Manager (com.google.android.gms:play-services-tagmanager): no registry serves it to this build.
// No container can be loaded here: the load answers with a failed status, and the data layer drops what is pushed.
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;

public class TagManager {
    private static TagManager instance;

    private final DataLayer dataLayer = new DataLayer();

    private TagManager() {
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) instance = new TagManager();
        return instance;
    }

    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        return PendingResults.immediatePendingResult(new ContainerHolder(new Container(containerId)));
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }
}
