package di;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

import ua.com.eldera.shop.ui.video_player.ExoPlayerFragment;

/**
 * BaseExoPlayerFragment casts generatedComponent() to this type, so the component must implement it.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ExoPlayerFragmentInjector {
    void injectExoPlayerFragment(ExoPlayerFragment fragment);
}
