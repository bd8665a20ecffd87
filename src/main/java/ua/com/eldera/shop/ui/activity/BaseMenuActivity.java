/*
 * Abstract base for screens that show a fragment inside a navigation drawer. onCreate builds the
 * drawer list and its toggle. onResume refreshes the signed-in header and the cart, wish list and
 * comparison badges, and the onEvent handlers update single badges when those collections change.
 * A click on a drawer item closes the drawer, then passes the chosen item to App.ACTIVITY_MEDIATOR
 * after a short delay. The sign-in, registration and profile views go through the adapter's
 * openWithDelay instead. onPostCreate, onOptionsItemSelected and onConfigurationChanged keep the
 * toggle in step with the action bar.
 */
package ua.com.eldera.shop.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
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
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.eventbus.CartRefreshEvent;
import ua.com.eldera.shop.model.eventbus.ComparisonChangeEvent;
import ua.com.eldera.shop.model.eventbus.WishListsRefreshEvent;
import ua.com.eldera.shop.model.eventbus.WishListsSyncCompleteEvent;
import ua.com.eldera.shop.ui.adapter.MenuAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.utils.Utils;

@Deprecated
public abstract class BaseMenuActivity<T extends BaseFragmentNew> extends BaseActivity<T> {

  @BindView(R.id.rv_menu) RecyclerView navigationDrawer;
  @BindView(R.id.drawer_layout) protected DrawerLayout drawerLayout;
  @BindView(R.id.iv_logo) ImageView vLogo;

  @BindView(R.id.layout_auth) LinearLayout layoutAuth;
  @BindView(R.id.menu_profile) LinearLayout layoutProfile;
  @BindView(R.id.tv_name) TextView userName;
  @BindView(R.id.tv_email) TextView userEmail;

  /**
   * Created in initNavigationDrawer during onCreate; onPostCreate, onOptionsItemSelected and
   * onConfigurationChanged all use it, so it must exist before they run.
   */
  private ActionBarDrawerToggle drawerToggle;
  private MenuAdapter mMenuAdapter;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_base_menu;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // initNavigationDrawer uses the bound views, so they must be set by the time super.onCreate
    // returns.
    super.onCreate(savedInstanceState);

    initNavigationDrawer();

    // Swaps in the seasonal logo only when Utils.isNewYearTime() is true; otherwise the logo from
    // the layout stays.
    if (Utils.isNewYearTime()) {
      vLogo.setImageResource(R.drawable.splash_logo_new_year);
    }
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Matches the toggle's indicator to the drawer's open or closed state once state restoration
    // has finished.
    drawerToggle.syncState();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, so sign-in changes and collection counts made on other screens show
    // when the user comes back here.
    refreshMenu();
  }

  private void initNavigationDrawer() {
    navigationDrawer.setHasFixedSize(true);
    mMenuAdapter = new MenuAdapter(new MenuAdapter.OnClickListener() {
      @Override
      public void onMenuItemClick(final int menuResId) {
        // The drawer closes first and the new screen opens 220 ms later, so the drawer begins
        // closing before the new screen is shown.
        drawerLayout.closeDrawers();
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            App.ACTIVITY_MEDIATOR.showFromMenu(BaseMenuActivity.this, menuResId);
          }
        }, 220);
      }
    });
    navigationDrawer.setAdapter(mMenuAdapter);
    navigationDrawer.setLayoutManager(new LinearLayoutManager(this));

    drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {

      public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        //calls onPrepareOptionsMenu()
        BaseMenuActivity.this.invalidateOptionsMenu();

        // Each opening sends a menu-open analytics event and hides the soft keyboard.
        GtmManager.getInstance().sendEventOpenMenu();
        Utils.hideKeyboard(BaseMenuActivity.this);
      }
    };
    // The toggle listens to drawer slides to animate its indicator and to call onDrawerOpened.
    drawerLayout.setDrawerListener(drawerToggle);
    drawerToggle.syncState();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toggle takes the home button click and opens or closes the drawer; any other item falls
    // through to the superclass.
    if (drawerToggle.onOptionsItemSelected(item)) {
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    // Back closes an open drawer instead of leaving the screen.
    if (drawerLayout.isDrawerOpen(Gravity.START)) {
      drawerLayout.closeDrawers();
    } else {
      super.onBackPressed();
    }
  }

  private void refreshMenu() {
    // Signed in: hide the sign-in and registration block and show the stored user's name and
    // email. Signed out: show that block and make the profile block invisible, which still keeps
    // its layout space.
    if (App.DATA_MANAGER.isUserLogged()) {
      layoutAuth.setVisibility(View.GONE);
      layoutProfile.setVisibility(View.VISIBLE);
      userName.setText(App.DATA_MANAGER.getUser().getTitle());
      userEmail.setText(App.DATA_MANAGER.getUser().getEmail());
    } else {
      layoutAuth.setVisibility(View.VISIBLE);
      layoutProfile.setVisibility(View.INVISIBLE);
    }
    refreshMenuBasketBadge();
    refreshMenuWishListBadge();
    refreshComparisonListBadge();
  }

  private void refreshMenuBasketBadge() {
    // Badges are keyed by the menu item's string resource id; for example, a cart holding 3 items
    // sets badge 3 on menu_cart.
    mMenuAdapter.setBadge(R.string.menu_cart, App.getInstance().getGoodsManager().getCartSize());
  }

  protected void refreshMenuWishListBadge() {
    mMenuAdapter.setBadge(R.string.menu_wishlist, App.getInstance().getGoodsManager().getWishListOffersSize());
  }

  protected void refreshComparisonListBadge() {
    mMenuAdapter.setBadge(R.string.menu_comparison, App.getInstance().getGoodsManager().getItemsCountInComparison());
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Pass any configuration change to the drawer toggles
    drawerToggle.onConfigurationChanged(newConfig);
  }

  @Override
  public void onEvent(CartRefreshEvent event) {
    // A cart change updates both the toolbar badge from the superclass and the drawer badge.
    refreshToolbarBasketBadge();
    refreshMenuBasketBadge();
  }

  public void onEvent(WishListsRefreshEvent event) {
    refreshMenuWishListBadge();
  }

  public void onEvent(WishListsSyncCompleteEvent event) {
    refreshMenuWishListBadge();
  }

  public void onEvent(ComparisonChangeEvent event) {
    refreshComparisonListBadge();
  }


  @OnClick(R.id.menu_sign_in)
  void onSignInClick() {
    // Header clicks pass view ids to the adapter, unlike setBadge, which is keyed by string
    // resource ids.
    mMenuAdapter.openWithDelay(R.id.menu_sign_in);
  }

  @OnClick(R.id.menu_registration)
  void onRegistrationClick() {
    mMenuAdapter.openWithDelay(R.id.menu_registration);
  }

  @OnClick(R.id.menu_profile)
  void onProfileClick() {
    mMenuAdapter.openWithDelay(R.id.menu_profile);
  }
}
