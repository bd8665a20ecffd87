package di;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

import ua.com.eldera.shop.ui.video_player.YouTubePlayerActivity;

/**
 * BaseYouTubePlayerActivity casts generatedComponent() to this type, so the component must implement it.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface YouTubePlayerActivityInjector {
    void injectYouTubePlayerActivity(YouTubePlayerActivity activity);
}
