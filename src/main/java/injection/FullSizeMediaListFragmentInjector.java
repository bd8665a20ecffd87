package injection;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

import ua.com.eldera.shop.ui.offer.full_size_media.FullSizeMediaListFragment;

/**
 * HiltFullSizeMediaListFragment casts generatedComponent() to this type, so the component must implement it.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface FullSizeMediaListFragmentInjector {
    void injectFullSizeMediaListFragment(FullSizeMediaListFragment fragment);
}
