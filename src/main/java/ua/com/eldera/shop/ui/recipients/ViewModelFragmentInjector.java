package ua.com.eldera.shop.ui.recipients;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * ViewModelFragment casts the object from generatedComponent() to this type before injecting.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ViewModelFragmentInjector {
    void injectViewModelFragment(BaseViewModelFragment fragment);
}
