/*
 * Gives its subclass screens a navigation drawer with a sign-in or profile header and badge counts
 * for cart, wishlist and comparison. onCreate builds the drawer adapter and the
 * ActionBarDrawerToggle, and the toggle is then used by onPostCreate, onOptionsItemSelected and
 * onConfigurationChanged, so initNavigationDrawer must run first. Every onResume rebuilds the
 * header from the data manager's login state and reloads all three badges. Between resumes, bus
 * events refresh one badge each, and clicks in the header are passed to the adapter's
 * openWithDelay with the clicked view's id.
 */
package ua.com.eldera.shop.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.eventbus.CartRefreshEvent;
import ua.com.eldera.shop.model.eventbus.ComparisonChangeEvent;
import ua.com.eldera.shop.model.eventbus.WishListsRefreshEvent;
import ua.com.eldera.shop.ui.adapter.NavigationDrawerAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.utils.Utils;

/**
 * T is the fragment type handed on to BaseActivityNew; this class adds only the drawer around it.
 */
public abstract class BaseMenuActivityNew<T extends BaseFragmentNew> extends BaseActivityNew<T> {

    @BindView(R.id.rv_navigation_drawer)
    RecyclerView navigationDrawer;
    @BindView(R.id.drawer_layout)
    protected DrawerLayout drawerLayout;
    @BindView(R.id.layout_auth)
    LinearLayout layoutAuth;
    @BindView(R.id.menu_profile)
    LinearLayout layoutProfile;
    @BindView(R.id.tv_name)
    TextView userName;
    @BindView(R.id.tv_email)
    TextView userEmail;

    /**
     * Created in initNavigationDrawer; every later lifecycle and menu callback dereferences it, so
     * it is non-null only after onCreate.
     */
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Owns the drawer rows and their badges; the header click handlers and the badge methods all
     * go through it.
     */
    private NavigationDrawerAdapter navigationDrawerAdapter;

    @Override
    protected int getLayoutResId() {
        // Subclasses override this with their own layout, which still has to contain every view
        // bound above or binding fails.
        return R.layout.activity_base_menu_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the @BindView fields, so it has to stay after super.onCreate.
        initNavigationDrawer();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the activity state is restored makes the hamburger icon match whether the
        // drawer came back open or closed.
        drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on each resume picks up logins, logouts and cart changes made on other screens
        // while this one was paused.
        refreshMenu();
    }

    private void initNavigationDrawer() {
        // Fixed size lets the RecyclerView skip re-measuring itself when adapter contents change,
        // such as a badge update.
        navigationDrawer.setHasFixedSize(true);
        // The adapter gets the DrawerLayout as well as the context, so it can act on the drawer
        // when a row is chosen.
        navigationDrawerAdapter = new NavigationDrawerAdapter(this, drawerLayout);
        navigationDrawer.setAdapter(navigationDrawerAdapter);
        navigationDrawer.setLayoutManager(new LinearLayoutManager(this));

        // drawerToggle is responsible for catching events from DrawerLayout and making "hamburger" button rotate and
        // change state (on/off)
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            /**
             * Called when a drawer has settled in a completely open state.
             * The user interface should be refreshed to reflect the changes.
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                // Each opening of the drawer sends one open-menu analytics event.
                App.getInstance().getTagManager().sendEventOpenMenu();
                // Hides any soft keyboard left up by a field on the current screen so it does not
                // cover the drawer.
                Utils.hideKeyboard(BaseMenuActivityNew.this, drawerLayout);
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home/hamburger item to open or close the drawer; other items go
        // to the superclass.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open start drawer; the activity is left only when the drawer is
        // already closed.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.menu_sign_in) void onSignInClick() {
        // The view id identifies the destination to the adapter, which handles the navigation.
        navigationDrawerAdapter.openWithDelay(R.id.menu_sign_in);
    }

    @OnClick(R.id.menu_registration) void onRegistrationClick() {
        navigationDrawerAdapter.openWithDelay(R.id.menu_registration);
    }

    @OnClick(R.id.menu_profile) void onProfileClick() {
        navigationDrawerAdapter.openWithDelay(R.id.menu_profile);
    }

    // In case user session is active sets user's profile data (name and email), otherwise sign in buttons are shown.
    private void refreshMenu() {
        if (App.DATA_MANAGER.isUserLogged()) {
            layoutAuth.setVisibility(View.GONE);
            layoutProfile.setVisibility(View.VISIBLE);
            userName.setText(App.DATA_MANAGER.getUser().getTitle());
            userEmail.setText(App.DATA_MANAGER.getUser().getEmail());
        } else {
            layoutAuth.setVisibility(View.VISIBLE);
            // INVISIBLE, not GONE, keeps the profile block's space in the layout while the auth
            // buttons are shown.
            layoutProfile.setVisibility(View.INVISIBLE);
        }

        refreshMenuBasketBadge();
        refreshMenuWishListBadge();
        refreshComparisonListBadge();
    }

    // Shows cart badge in navigation menu
    private void refreshMenuBasketBadge() {
        // Badges are keyed by the string resource of the menu row's title, so the key must match
        // the adapter's row for the count to show.
        navigationDrawerAdapter.setBadge(R.string.menu_cart, App.getInstance().getGoodsManager().getCartSize());
    }

    // Shows wishlist badge in navigation menu
    protected void refreshMenuWishListBadge() {
        navigationDrawerAdapter.setBadge(R.string.menu_wishlist, App.getInstance().getGoodsManager().getWishListOffersSize());
    }

    // Shows comparison badge in navigation menu
    protected void refreshComparisonListBadge() {
        navigationDrawerAdapter.setBadge(R.string.menu_comparison, App.getInstance().getGoodsManager().getItemsCountInComparison());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration to the toggle so the drawer indicator is redrawn for it.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    // Refreshes toolbar and menu cart badges
    @Override
    public void onEvent(CartRefreshEvent event) {
        // The cart has a badge on the toolbar as well as in the menu, so both are refreshed; the
        // other two events update only the menu.
        refreshToolbarBasketBadge();
        refreshMenuBasketBadge();
    }

    // Updates wishlist badge in menu
    public void onEvent(WishListsRefreshEvent event) {
        refreshMenuWishListBadge();
    }

    // Updates comparison badge in menu
    public void onEvent(ComparisonChangeEvent event) {
        refreshComparisonListBadge();
    }
}
