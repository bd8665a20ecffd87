/*
 * Shows a YouTube video in its own activity and keeps the paused flag and playback second across
 * recreation. start passes the video id as an intent extra. onCreate pads the root for the system
 * bars, restores the saved state and initializes the player view by hand with custom options. The
 * player callbacks keep seconds and paused current, and onSaveInstanceState writes them to the
 * bundle.
 */
package ua.com.eldera.shop.ui.video_player

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker

class YouTubePlayerActivity : BaseYouTubePlayerActivity(R.layout.activity_youtube_player) {

    @Inject
    lateinit var firebaseClient: FirebaseAnalyticsTracker
    private var videoId: String = ""
    private var paused = false
    private var seconds = 0f
    private lateinit var playerView: YouTubePlayerView

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window draws behind the system bars; the insets
        // listener below then pads the root by the bar sizes.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.activity_youtube_player_root)) { view, insets ->
            val systemBars: Insets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only top and bottom follow the bars; left and right keep the layout's own padding.
            view.setPadding(view.paddingLeft, systemBars.top, view.paddingRight, systemBars.bottom)
            insets
        }
        videoId = intent?.getStringExtra(ARG_VIDEO_ID).orEmpty()
        paused = savedInstanceState?.getBoolean(ARG_PAUSED) ?: false
        seconds = savedInstanceState?.getFloat(ARG_SECONDS) ?: 0f

        playerView = findViewById(R.id.player)
        // The view observes the activity lifecycle, so it receives the activity's lifecycle
        // events.
        lifecycle.addObserver(playerView)
        val options = IFramePlayerOptions
            .Builder()
            .controls(1)
            .rel(0)
            .build()
        // Automatic setup is off, so the initialize call below sets up the player with these
        // options.
        playerView.enableAutomaticInitialization = false
        playerView.initialize(
            object : AbstractYouTubePlayerListener() {
                override fun onReady(youTubePlayer: YouTubePlayer) {
                    playerView.visibility = View.VISIBLE
                    // Starts at the restored second, for example 73.5 after a rotation at that
                    // point, then applies the restored play or pause state.
                    youTubePlayer.loadVideo(videoId, seconds)
                    if (paused) youTubePlayer.pause() else youTubePlayer.play()
                }

                override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                    seconds = second
                }

                override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
                    // Any other state, including ended or buffering, counts as not paused.
                    paused = state == PlayerState.PAUSED
                }

                override fun onError(youTubePlayer: YouTubePlayer, error: PlayerError) {
                    // Shows the error name to the user and also reports it to analytics as an
                    // exception.
                    Toast
                        .makeText(
                            this@YouTubePlayerActivity,
                            getString(R.string.error_youtube_player, error.name),
                            Toast.LENGTH_LONG,
                        )
                        .show()
                    firebaseClient.logException(Exception(error.name))
                }
            },
            options,
        )
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Runs after onCreate on the same bundle; if a key is missing, the value falls back to
        // false or 0.
        paused = savedInstanceState.getBoolean(ARG_PAUSED)
        seconds = savedInstanceState.getFloat(ARG_SECONDS)
    }

    override fun onResume() {
        super.onResume()
        firebaseClient.logScreenView("youtube_player")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These values come from the player callbacks, so they hold the last reported second and
        // state.
        outState.putBoolean(ARG_PAUSED, paused)
        outState.putFloat(ARG_SECONDS, seconds)
        super.onSaveInstanceState(outState)
    }

    companion object {
        private const val ARG_VIDEO_ID = "ARG_VIDEO_ID"
        private const val ARG_PAUSED = "ARG_PAUSED"
        private const val ARG_SECONDS = "ARG_SECONDS"

        fun start(context: Context, videoId: String) {
            val starter = Intent(context, YouTubePlayerActivity::class.java)
            // The key must match the one onCreate reads; if the extra is missing, the id becomes
            // empty.
            starter.putExtra(ARG_VIDEO_ID, videoId)
            context.startActivity(starter)
        }
    }
}
