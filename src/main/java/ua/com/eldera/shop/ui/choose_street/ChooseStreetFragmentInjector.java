package ua.com.eldera.shop.ui.choose_street;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * ChooseStreetFragmentBase.inject() casts the result of generatedComponent() to this type.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ChooseStreetFragmentInjector {
    void injectChooseStreet(ChooseStreetFragment chooseStreetFragment);
}
