/*
 * Shows the home fragment inside the menu-drawer screen and runs the start-up work. On the first
 * launch it sends analytics events, clears the first-start flag and opens the drawer. It also
 * checks Google Play services and logs whether an FCM token is available. Leaving the screen needs
 * a second back press within two seconds.
 */
package ua.com.eldera.shop.ui.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.activity.BaseMenuActivityNew;
import ua.com.eldera.shop.ui.fragment.home.HomeFragmentNew;

public class HomeActivityNew extends BaseMenuActivityNew<HomeFragmentNew> {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * The first back press sets this, and a delayed task clears it, so only a press inside that
     * window passes through.
     */
    private boolean mDoubleClickToExit = false;

    @Override
    protected HomeFragmentNew createFragment() {
        return HomeFragmentNew.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.app_name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first-start preference is read and written off the main thread, but the drawer is a
        // view and must be opened back on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean firstStart = App.getInstance().getPreferenceManager().isFirstStart();
                if (firstStart) {
                    App.getInstance().getTagManager().sendEventApplicationOpen();
                    App.getInstance().getTagManager().sendAppLaunchEvent();
                    // Clearing the flag after the events are sent means they go out on a single
                    // launch only.
                    App.getInstance().getPreferenceManager().setIsFirstStart(false);

                    runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    drawerLayout.openDrawer(Gravity.START);
                                }
                            }
                    );
                }
            }
        }).start();
        checkPlayServices();

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Logs only whether a token came back, never the token itself.
        LOG.e("FCM token: " + (refreshedToken != null ? "received" : "null"));

    }

    @Override
    public void onBackPressed() {
        // When the drawer is open, or during the window after a first press, the press goes to the
        // inherited handling. Example: a press at 0 s shows the toast; a press at 1.5 s reaches
        // super; a press at 2.5 s starts the cycle again.
        if (drawerLayout.isDrawerOpen(Gravity.START) || mDoubleClickToExit) {
            super.onBackPressed();
        } else {
            mDoubleClickToExit = true;
            Toast.makeText(this, getString(R.string.home_double_click_to_exit), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDoubleClickToExit = false;
                }
            }, 2000);
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. A user-resolvable error shows the
     * library's error dialog, and any other error is only logged.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                LOG.i("This device is not supported.");
            }
            return false;
        }
        return true;
    }

    @Override
    protected void sendOpenScreenEvent() {
        App.getInstance().getTagManager().sendOpenScreenEvent("Main");
    }
}
