package ua.com.eldera.shop.ui.fullphoto;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * FullSizeBaseActivity casts the object from generatedComponent() to this type before injecting.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface FullSizePhotosActivityInjector {
    void injectFullSizePhotosActivity(FullSizePhotosActivity activity);
}
