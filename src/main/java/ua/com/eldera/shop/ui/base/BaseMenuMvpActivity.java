/*
 * Adds a navigation drawer to the base MVP activity. The drawer holds a RecyclerView menu with
 * count badges, plus sign-in, registration and profile entries. Clicking any entry only records a
 * target id in mMenuResIdToOpen and closes the drawer. A drawer listener, added in onResume and
 * removed in onPause, then opens that target through the activity mediator once the drawer has
 * closed, and resets the id to 0. onResume also picks the auth or profile header by login state
 * and refreshes the cart, wish-list and comparison badges, which EventBus events then keep current
 * while the activity is started.
 */
package ua.com.eldera.shop.ui.base;

import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.eventbus.CartRefreshEvent;
import ua.com.eldera.shop.model.eventbus.ComparisonChangeEvent;
import ua.com.eldera.shop.model.eventbus.WishListsRefreshEvent;
import ua.com.eldera.shop.model.eventbus.WishListsSyncCompleteEvent;
import ua.com.eldera.shop.ui.adapter.MenuAdapter;
import ua.com.eldera.shop.utils.Utils;

/**
 * The layout returned by getLayoutResId must contain every view bound here, because binding fails
 * when a required view is missing.
 */
public abstract class BaseMenuMvpActivity<T extends BaseMvpFragment> extends BaseMvpActivity<T> {
    @BindView(R.id.drawer_layout) protected DrawerLayout vDrawerLayout;

    @BindView(R.id.iv_logo) ImageView vLogo;
    @BindView(R.id.layout_auth) LinearLayout vLayoutAuth;

    @BindView(R.id.menu_profile) LinearLayout vLayoutProfile;

    @BindView(R.id.tv_name) TextView vName;
    @BindView(R.id.tv_email) TextView vEmail;
    @BindView(R.id.rv_menu) RecyclerView vListMenu;

    private MenuAdapter mMenuAdapter;
    /**
     * Target picked in the drawer, where 0 means nothing is pending. It holds a menu string
     * resource id from the adapter or a view id from the sign-in, registration and profile
     * entries, and showFromMenu receives either kind.
     */
    private int mMenuResIdToOpen;

    /**
     * Built once on the first resume and then reused, so removeDrawerListener in onPause removes
     * the same instance that onResume added.
     */
    DrawerLayout.DrawerListener mDrawerListener;


    @Override protected int getLayoutResId() {
        return R.layout.activity_base_menu;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already set the content view, bound the views and installed the
        // toolbar, so this only swaps the home icon for a menu icon.
        if (this.getSupportActionBar() != null) this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);

        mMenuAdapter = new MenuAdapter(new MenuAdapter.OnClickListener() {
            @Override public void onMenuItemClick(int menuResId) {
                mMenuResIdToOpen = menuResId;
                vDrawerLayout.closeDrawers();
            }
        });
        vListMenu.setHasFixedSize(true);
        vListMenu.setLayoutManager(new LinearLayoutManager(this));
        vListMenu.setAdapter(mMenuAdapter);

        if (Utils.isNewYearTime()) {
            vLogo.setImageResource(R.drawable.splash_logo_new_year);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Events are received only while the activity is started, so refreshing here picks up
        // login or count changes made while it was stopped.
        refreshMenu();

        if (mDrawerListener == null) {
            mDrawerListener = new DrawerLayout.DrawerListener() {
                @Override public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                @Override public void onDrawerOpened(View drawerView) {

                }

                // the chosen menu entry is opened only once the drawer has fully closed
                @Override public void onDrawerClosed(View drawerView) {
                    if (mMenuResIdToOpen != 0) {
                        App.ACTIVITY_MEDIATOR.showFromMenu(BaseMenuMvpActivity.this, mMenuResIdToOpen);
                        // Resetting keeps a later close, for example by the back key, from opening
                        // the same target again.
                        mMenuResIdToOpen = 0;
                    }
                }

                @Override public void onDrawerStateChanged(int newState) {

                }
            };
        }
        vDrawerLayout.addDrawerListener(mDrawerListener);
    }

    @Override protected void onPause() {
        super.onPause();
        vDrawerLayout.removeDrawerListener(mDrawerListener);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button opens the drawer here, instead of going back as the base class
                // does.
                vDrawerLayout.openDrawer(Gravity.START);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override public void onBackPressed() {
        // Back first closes an open drawer; the base back handling runs only when the drawer is
        // already closed.
        if (vDrawerLayout.isDrawerOpen(Gravity.START)) {
            vDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    private void refreshMenu() {
        if (App.DATA_MANAGER.isUserLogged()) {
            vLayoutAuth.setVisibility(View.GONE);
            vLayoutProfile.setVisibility(View.VISIBLE);

            vName.setText(App.DATA_MANAGER.getUser().getTitle());
            vEmail.setText(App.DATA_MANAGER.getUser().getEmail());

        } else {
            vLayoutAuth.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the profile header's space in the layout while the
            // auth header shows.
            vLayoutProfile.setVisibility(View.INVISIBLE);
        }

        refreshMenuCartBadge();
        refreshMenuWishListBadge();
        refreshMenuComparisonBadge();
    }

    private void refreshMenuCartBadge() {
        // Badges are keyed by the entry's string resource id; for example, the cart entry gets the
        // value of getCartSize().
        mMenuAdapter.setBadge(R.string.menu_cart, App.getInstance().getGoodsManager().getCartSize());
    }

    protected void refreshMenuWishListBadge() {
        mMenuAdapter.setBadge(R.string.menu_wishlist, App.getInstance().getGoodsManager().getWishListOffersSize());
    }

    protected void refreshMenuComparisonBadge() {
        mMenuAdapter.setBadge(R.string.menu_comparison, App.getInstance().getGoodsManager().getItemsCountInComparison());
    }


    @Override public void onEvent(CartRefreshEvent event) {
        // The super call also updates the toolbar cart badge, so both the badges stay in step.
        super.onEvent(event);
        refreshMenuCartBadge();
    }

    public void onEvent(WishListsRefreshEvent event) {
        refreshMenuWishListBadge();
    }

    public void onEvent(WishListsSyncCompleteEvent event) {
        refreshMenuWishListBadge();
    }

    public void onEvent(ComparisonChangeEvent event) {
        refreshMenuComparisonBadge();
    }

    @OnClick(R.id.menu_sign_in) void onSignInClick() {
        // These three handlers store view ids rather than string ids, and showFromMenu receives
        // them after the drawer closes.
        mMenuResIdToOpen = R.id.menu_sign_in;
        vDrawerLayout.closeDrawers();
    }

    @OnClick(R.id.menu_registration) void onRegistrationClick() {
        mMenuResIdToOpen = R.id.menu_registration;
        vDrawerLayout.closeDrawers();
    }

    @OnClick(R.id.menu_profile) void onProfileClick() {
        mMenuResIdToOpen = R.id.menu_profile;
        vDrawerLayout.closeDrawers();
    }
}
