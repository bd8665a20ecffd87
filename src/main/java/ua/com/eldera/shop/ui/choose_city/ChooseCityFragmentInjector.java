package ua.com.eldera.shop.ui.choose_city;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * ChooseCityFragmentBase.inject() casts the result of generatedComponent() to this type.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ChooseCityFragmentInjector {
    void injectChooseCity(ChooseCityFragment chooseCityFragment);
}
