/*
 * Hilt entry point in the fragment component whose single method injects the parcel fragment.
 */
package ua.com.eldera.shop.ui.parcel;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ParcelFragmentInjector {
    void inject(ParcelFragment fragment);
}
