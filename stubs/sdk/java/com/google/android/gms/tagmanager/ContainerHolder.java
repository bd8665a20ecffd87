// Stand-in for Google Tag Manager (com.google.android.gms:play-services-tagmanager): no registry serves it to this build.
// No container can be loaded here: the load answers with a failed status, and the data layer drops what is pushed.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class ContainerHolder implements Result {
    private final Container container;

    ContainerHolder(Container container) {
        this.container = container;
    }

    @Override
    public Status getStatus() {
        return new Status(CommonStatusCodes.API_NOT_CONNECTED, "Tag Manager is not available");
    }

    public Container getContainer() {
        return container;
    }

    public void setContainerAvailableListener(ContainerAvailableListener listener) {
    }

    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }
}
