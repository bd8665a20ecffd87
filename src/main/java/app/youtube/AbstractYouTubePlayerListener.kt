package app.youtube

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener

/**
 * Every YouTubePlayerListener callback has an empty body, so a subclass overrides only the callbacks it handles and
 * the others are ignored.
 */
abstract class AbstractYouTubePlayerListener : YouTubePlayerListener {
    override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
        // do nothing, empty implementation
    }

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
        // do nothing, empty implementation
    }

    override fun onPlaybackRateChange(youTubePlayer: YouTubePlayer, playbackRate: PlayerConstants.PlaybackRate) {
        // do nothing, empty implementation
    }

    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, value: Float) {
        // do nothing, empty implementation
    }

    override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {
        // do nothing, empty implementation
    }

    override fun onVideoDuration(youTubePlayer: YouTubePlayer, value: Float) {
        // do nothing, empty implementation
    }

    override fun onPlaybackQualityChange(youTubePlayer: YouTubePlayer, playbackQuality: PlayerConstants.PlaybackQuality) {
        // do nothing, empty implementation
    }

    override fun onVideoLoadedFraction(youTubePlayer: YouTubePlayer, value: Float) {
        // do nothing, empty implementation
    }

    override fun onReady(youTubePlayer: YouTubePlayer) {
        // do nothing, empty implementation
    }

    override fun onApiChange(youTubePlayer: YouTubePlayer) {
        // do nothing, empty implementation
    }
}
