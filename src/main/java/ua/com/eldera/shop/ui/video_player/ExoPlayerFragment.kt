/*
 * Plays the video at the href passed in the arguments with an ExoPlayer view, and keeps its play
 * flag and position across pause, resume and recreation. onCreate restores the saved values.
 * onViewCreated builds the player and seeks to the position. onPause captures the state and stops
 * playback, onResume applies the flag again, and onDestroyView releases the player.
 */
package ua.com.eldera.shop.ui.video_player

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import app.ui.binding.FragmentExoPlayerBinding
import app.ui.ext.setOnDebouncedClickListener
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.PlayerCache
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.buildExoPlayer
import viewbinding.viewBinding

class ExoPlayerFragment : BaseExoPlayerFragment(
    R.layout.fragment_exo_player,
    R.id.fragment_exo_player_toolbar,
    "exo_player",
) {

    @Inject
    lateinit var manager: PlayerCache

    private val binding by viewBinding(FragmentExoPlayerBinding::bind)
    private var href: String = ""
    private var playWhenReady = true
    private var contentPosition = 0L
    private var navigationVisible = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read here, before onCreate runs, so the empty check there already sees it; the key must
        // match the one toExoPlayer writes.
        href = arguments?.getString("href", "") ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (href.isEmpty()) canNavigateUp()
        // With no saved bundle, as on a first launch, playback starts and the position is 0.
        playWhenReady = savedInstanceState?.getBoolean(PLAY_WHEN_READY) ?: true
        contentPosition = savedInstanceState?.getLong(CONTENT_POSITION) ?: 0
    }

    override fun onPause() {
        super.onPause()
        // Captured before pausing, so onResume and onSaveInstanceState get the user's state; with
        // no player the flag becomes false and the position 0.
        playWhenReady = binding.player.player?.playWhenReady ?: false
        contentPosition = binding.player.player?.contentPosition ?: 0
        binding.player.player?.playWhenReady = false
    }

    override fun onResume() {
        super.onResume()
        binding.player.player?.playWhenReady = playWhenReady
    }

    override fun onDestroyView() {
        // Released and detached so that the next onViewCreated builds a fresh player.
        binding.player.player?.release()
        binding.player.player = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(PLAY_WHEN_READY, playWhenReady)
        outState.putLong(CONTENT_POSITION, contentPosition)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.player.player = requireContext().buildExoPlayer(href)
        // The position is in milliseconds: a video paused at 42000 resumes there after recreation.
        // Playback itself waits until onResume applies the flag.
        binding.player.player?.seekTo(contentPosition)
        binding.ivClose.setOnDebouncedClickListener(::closeOnClick)
    }

    override fun isBottomBarShown(): Boolean = navigationVisible

    private fun closeOnClick(view: View) {
        canNavigateUp()
    }

    companion object {
        private const val PLAY_WHEN_READY = "play_when_ready"
        private const val CONTENT_POSITION = "content_position"

        fun toExoPlayer(href: String): NavDirections = NavigationDirectionsWrapper(
            R.id.action_to_exo_player,
            bundleOf("href" to href),
        )
    }
}
