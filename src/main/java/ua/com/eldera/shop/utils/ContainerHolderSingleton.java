package ua.com.eldera.shop.utils;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the tag manager's container holder that the tag managers (managers.GtmManager,
 * managers.RozetkaTagManager) load, for the process.
 */
public class ContainerHolderSingleton {

    private static ContainerHolder containerHolder;

    private ContainerHolderSingleton() {
    }

    public static ContainerHolder getContainerHolder() {
        return containerHolder;
    }

    public static void setContainerHolder(ContainerHolder holder) {
        containerHolder = holder;
    }
}
