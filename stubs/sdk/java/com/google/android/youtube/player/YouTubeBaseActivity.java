// Stand-in for the YouTube Android Player API (com.google.android.youtube.player, a jar Google only offered as a
// download): no registry serves it. The player service is missing here, so every player fails to initialize.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
