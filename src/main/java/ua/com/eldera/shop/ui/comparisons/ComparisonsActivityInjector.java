package ua.com.eldera.shop.ui.comparisons;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * BaseComparisonsActivity casts the object from generatedComponent() to this type before injecting.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface ComparisonsActivityInjector {
    void injectComparisonsActivity(ComparisonsActivity activity);
}
