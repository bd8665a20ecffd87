package ua.com.eldera.shop.ui.choosestreet;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * ChooseStreetBaseActivity casts the object from generatedComponent() to this type before injecting.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface ChooseStreetActivityInjector {
    void injectChooseStreetActivity(ChooseStreetActivity activity);
}
