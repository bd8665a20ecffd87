/*
 * Hilt entry point in the fragment component whose single method injects the page fragment.
 */
package ua.com.eldera.shop.ui.page;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface PageFragmentInjector {
    void inject(PageFragment fragment);
}
