/*
 * Hilt fragment-component entry point. GuideInjectableFragment casts the component to it to inject
 * GuideFragment.
 */
package ua.com.eldera.shop.ui.guide;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface GuideInjector {
    void inject(GuideFragment fragment);
}
