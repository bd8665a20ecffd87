package C5

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants

/**
 * Every c_2 callback has an empty body, so a subclass overrides only the callbacks it handles and
 * the others are ignored.
 */
abstract class a_2 : c_2 {
    override fun a(youTubePlayer: B5.a_2, error: PlayerConstants.PlayerError) {
        // do nothing, empty implementation
    }

    override fun b(youTubePlayer: B5.a_2, state: PlayerConstants.PlayerState) {
        // do nothing, empty implementation
    }

    override fun c(youTubePlayer: B5.a_2, playbackRate: PlayerConstants.PlaybackRate) {
        // do nothing, empty implementation
    }

    override fun d(youTubePlayer: B5.a_2, value: Float) {
        // do nothing, empty implementation
    }

    override fun e(youTubePlayer: B5.a_2, videoId: String) {
        // do nothing, empty implementation
    }

    override fun f(youTubePlayer: B5.a_2, value: Float) {
        // do nothing, empty implementation
    }

    override fun g(youTubePlayer: B5.a_2, playbackQuality: PlayerConstants.PlaybackQuality) {
        // do nothing, empty implementation
    }

    override fun h(youTubePlayer: B5.a_2, value: Float) {
        // do nothing, empty implementation
    }

    override fun i(youTubePlayer: B5.a_2) {
        // do nothing, empty implementation
    }

    override fun j(youTubePlayer: B5.a_2) {
        // do nothing, empty implementation
    }
}
