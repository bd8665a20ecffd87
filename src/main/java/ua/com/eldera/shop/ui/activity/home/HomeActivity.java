/*
 * Serves as the main menu screen that holds the home fragment. On creation, a background thread
 * reads a first-start preference. On the first start it sends launch events, clears the flag and
 * then opens the navigation drawer on the UI thread. The screen also checks Google Play Services
 * and shows a fix-up dialog when the problem is user-resolvable, logging the outcome in both
 * failure cases. Leaving with back takes a second press within two seconds, unless the drawer is
 * open.
 */
package ua.com.eldera.shop.ui.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.FabricManager;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.ui.activity.BaseMenuActivity;
import ua.com.eldera.shop.ui.fragment.home.HomeFragmentNew;

@Deprecated
public class HomeActivity extends BaseMenuActivity<HomeFragmentNew> {
    /**
     * Request code handed to the Play Services error dialog for its result.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Set by a first back press and reset by a delayed handler 2000 ms later. While it is true,
     * back is passed to the superclass.
     */
    private boolean mDoubleClickToExit = false;

    @Override
    protected HomeFragmentNew createFragment() {
        return HomeFragmentNew.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return getString(ua.com.eldera.shop.R.string.app_name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new Thread(new Runnable() {
            public void run() {
                // The preference read and write run off the main thread. Only opening the drawer
                // is posted back to the UI thread, because views must be touched there.
                boolean isFirstStart = App.getInstance().getPreferenceManager().isFirstStart();
                if (isFirstStart) {
                    GtmManager.getInstance().sendEventApplicationOpen();
                    GtmManager.getInstance().sendAppLaunchEvent();
                    // The flag is cleared after the events are sent, so launch events and the
                    // automatic drawer opening happen only on the first start.
                    App.getInstance().getPreferenceManager().setIsFirstStart(false);

                    runOnUiThread(new Runnable() {
                        public void run() {
                            drawerLayout.openDrawer(Gravity.START);
                        }
                    });
                }
            }
        }).start();
        checkPlayServices();
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, the first back press goes straight to the superclass. Otherwise
        // the first press only arms the flag and shows a toast, and a second press within 2000 ms
        // falls through to super.
        if (drawerLayout.isDrawerOpen(Gravity.START) || this.mDoubleClickToExit) {
            super.onBackPressed();
        } else {
            this.mDoubleClickToExit = true;
            Toast.makeText(this, getString(ua.com.eldera.shop.R.string.main_double_click_to_exit), Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mDoubleClickToExit = false;
                }
            }, 2000L);
        }
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);

        boolean isSupported = true;
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
                LOG.e("This device should update");

                FabricManager.getInstance().logCheckPlayServices("should update");
            } else {
                LOG.e("This device is not supported.");
                FabricManager.getInstance().logCheckPlayServices("not supported");
            }

            // Any non-success code yields false, whether or not a dialog was shown.
            isSupported = false;
        }

        return isSupported;
    }

    @Override
    protected void sendOpenScreenEvent() {
        GtmManager.getInstance().sendOpenScreenEvent("Main");
    }
}
