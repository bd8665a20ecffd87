/*
 * Keeps one ExoPlayer per link and remembers each link's playback position and play-when-ready
 * flag, so a player can resume where it stopped. getPlayer builds or reuses a player and reapplies
 * any saved info, savePlayInfos records the info and pauses every player, and setActivePlayer lets
 * a single link play.
 */
package ua.com.eldera.shop.manager

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import ua.com.eldera.shop.util.ext.buildExoPlayer

class PlayerCache(
    private val context: Context
) {

    private val players = HashMap<String, ExoPlayer>()
    private val playInfos = HashMap<String, PlayInfo>()

    fun removePlayInfo(link: String) {
        playInfos.remove(link)
    }

    /**
     * Saved info is reapplied on every call, even to a player that already exists, so the position
     * jumps back to the saved value until removePlayInfo drops it.
     */
    fun getPlayer(context: Context, link: String): ExoPlayer {
        val player = players[link] ?: context.buildExoPlayer(link)

        val info = playInfos[link]
        if (info != null) {
            player.seekTo(info.currentPosition)
            player.playWhenReady = info.playWhenReady
        }
        players[link] = player
        return player
    }

    fun savePlayInfos() {
        players.forEach {
            playInfos[it.key] = PlayInfo(it.value.currentPosition, it.value.playWhenReady)
            it.value.playWhenReady = false
        }
    }

    fun setActivePlayer(link: String) {
        // Every other player is paused; a link with no cached player leaves all of them paused.
        players.forEach { it.value.playWhenReady = it.key == link }
    }

    /**
     * Saved info survives release, so a player rebuilt later for the same link resumes from the
     * recorded position.
     */
    fun releasePlayer(link: String) {
        players[link]?.release()
        players.remove(link)
    }

    data class PlayInfo(
        var currentPosition: Long,
        var playWhenReady: Boolean
    )
}
