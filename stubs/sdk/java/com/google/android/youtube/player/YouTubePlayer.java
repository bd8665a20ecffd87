// Stand-in for the YouTube Android Player API (com.google.android.youtube.player, a jar Google only offered as a
// download): no registry serves it. The player service is missing here, so every player fails to initialize.
// The one-letter members are the names the code uses (the API's own names are obfuscated in it).
package com.google.android.youtube.player;

public interface YouTubePlayer {
    void setPlaybackEventListener(PlaybackEventListener listener);

    void a(String videoId);

    void c(int flags);

    void d();

    void release();

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    interface PlaybackEventListener {
        void a();

        void c();

        void d();

        void onSeekTo(int newPositionMillis);

        void onBuffering(boolean isBuffering);
    }
}
