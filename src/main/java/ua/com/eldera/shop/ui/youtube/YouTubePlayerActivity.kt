/*
 * Plays one video full screen: the caller passes its id through launch, onCreate starts the player
 * view with this activity as listener, and onInitializationSuccess either loads that id or, after
 * a restore, acts on the saved flag. The playing flag is kept by playbackListener, saved with the
 * instance state and read back on restore. An empty id ends the activity at once, and failures
 * either show the library's recovery dialog or are logged and shown in a toast.
 */
package ua.com.eldera.shop.ui.youtube

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker

class YouTubePlayerActivity : YouTubeBaseActivity(), YouTubePlayer.OnInitializedListener {
    private var playing: Boolean = false
    /**
     * Set on successful initialization and released in onDestroy; null until then.
     */
    private var player: YouTubePlayer? = null
    private var youTubeId: String = ""

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer, restored: Boolean) {
        this.player = player
        player.setPlaybackEventListener(playbackListener)
        player.c(4)
        // On a restore the video id is not passed again; d() is called only if the flag read back
        // says playback was on.
        if (restored) {
            if (playing) {
                player.d()
            }
        } else {
            player.a(youTubeId)
        }
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider, errorReason: YouTubeInitializationResult) {
        if (errorReason.isUserRecoverableError) {
            // 1 is the request code handed to the recovery dialog.
            errorReason.getErrorDialog(this, 1).show()
        } else {
            val message = String.format(getString(R.string.you_tube_player_error), errorReason.toString())
            FirebaseAnalyticsTracker.instance.logException(Exception(errorReason.toString()))
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_you_tube_player)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // A missing extra and an empty one both end in finish without touching the player.
        youTubeId = intent?.getStringExtra(youTubeIdKey) ?: ""
        if (youTubeId.isEmpty()) {
            finish()
        } else {
            FirebaseAnalyticsTracker.instance.recordScreenHistory(youTubeId)
            val playerView = findViewById<YouTubePlayerView>(R.id.you_tube_player_view)
            playerView.initialize(getString(R.string.google_maps_key), this)
        }
    }

    override fun onDestroy() {
        // Null when initialization failed or never finished, so nothing is released then.
        player?.release()
        super.onDestroy()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        playing = savedInstanceState.getBoolean(playingKey)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(playingKey, playing)
        super.onSaveInstanceState(outState)
    }

    private val playbackListener = object : YouTubePlayer.PlaybackEventListener {
        // Of these callbacks, a() and c() clear the flag and d() sets it; seeking and buffering
        // leave it as it is.
        override fun a() {
            setPlaying(false)
        }
        override fun c() {
            setPlaying(false)
        }
        override fun d() {
            setPlaying(true)
        }
        override fun onSeekTo(position: Int) {}
        override fun onBuffering(isBuffering: Boolean) {}
    }

    private fun setPlaying(playing: Boolean) {
        this@YouTubePlayerActivity.playing = playing
    }

    companion object Launcher {
        fun launch(context: Context, videoId: String) {
            val intent = Intent(context, YouTubePlayerActivity::class.java)
            intent.putExtra(YouTubePlayerActivity.youTubeIdKey, videoId)
            context.startActivity(intent)
        }

        private const val youTubeIdKey = "you_tube_id"
        private const val playingKey = "state_playing"
    }
}
