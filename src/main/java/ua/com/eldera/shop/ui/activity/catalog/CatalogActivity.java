/*
 * Shows a category's product list, with a right-hand drawer fragment for sorting and filtering
 * that same category. createFragment reads the category from the intent, and onCreate, the toolbar
 * title and the Firebase list-view event all reuse it, so createFragment must run before them.
 * Bottom-bar and simple events set the drawer fragment's mode and open or close the drawer.
 */
package ua.com.eldera.shop.ui.activity.catalog;

import android.os.Bundle;
import androidx.core.view.GravityCompat;
import android.widget.FrameLayout;

import butterknife.BindView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.FirebaseManager;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.Category;
import ua.com.eldera.shop.model.eventbus.BottomBarClickEvent;
import ua.com.eldera.shop.model.eventbus.SimpleEvent;
import ua.com.eldera.shop.ui.activity.BaseMenuActivity;
import ua.com.eldera.shop.ui.fragment.catalog.CatalogFragmentNew;
import ua.com.eldera.shop.ui.fragment.catalog.CatalogRightMenuFragment;

@SuppressWarnings("unused")
public class CatalogActivity extends BaseMenuActivity<CatalogFragmentNew> {

    @BindView(R.id.right_menu)
    FrameLayout vRightMenuContainer;

    private Category mCategory;
    private CatalogRightMenuFragment mRightMenuFragment;

    @Override
    protected CatalogFragmentNew createFragment() {
        // The category is stored under its class's simple name as key, and getExtras() is
        // dereferenced directly, so this screen must be started with extras.
        mCategory = (Category) getIntent().getExtras().getSerializable(Category.class.getSimpleName());
        return CatalogFragmentNew.newInstance(mCategory);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appliedFilters = getIntent().getExtras().getString("applied_filters");
        mRightMenuFragment = CatalogRightMenuFragment.newInstance(mCategory, appliedFilters);
        // The drawer fragment is attached only when the layout has the right_menu container bound.
        if (mRightMenuFragment != null && vRightMenuContainer != null) {
            getSupportFragmentManager().beginTransaction().replace(vRightMenuContainer.getId(), mRightMenuFragment).commit();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_catalog;
    }

    @Override
    protected String getToolbarTitle() {
        return mCategory.getTitle();
    }

    @Override
    public void onRetryRequest() {
        // A retry rebuilds the list by putting the existing main fragment back, then has the
        // drawer fragment repeat its own request.
        replaceFragment(mainFragment);
        mRightMenuFragment.retryRequest();

    }

    @Override
    protected void sendOpenScreenEvent() {
        FirebaseManager.getInstance().eventViewItemList(mCategory.getTitle());
    }

    public void closeCatalogRightMenu() {
        drawerLayout.closeDrawer(GravityCompat.END);
        GtmManager.getInstance().sendEventCatalogOpenFilterChoiser("close");
    }

    public void onEvent(BottomBarClickEvent event) {
        switch (event.button) {
            // sort button
            case 5:
                // The drawer fragment's mode is set before the drawer opens, so it already shows
                // sort content when it slides in.
                mRightMenuFragment.sort();
                drawerLayout.openDrawer(GravityCompat.END);
                GtmManager.getInstance().sendEventCatalogOpenSortChoiser("open");
                break;
            // filter button
            case 7:
                mRightMenuFragment.filter();
                drawerLayout.openDrawer(GravityCompat.END);
                GtmManager.getInstance().sendEventCatalogOpenFilterChoiser("open");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open right drawer; only a press with the drawer closed leaves the
        // screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    public void onEvent(SimpleEvent event) {
        switch (event.eventType) {
            // Event type 1 only opens the drawer, keeping whatever mode the drawer fragment last
            // had; type 3 closes it through closeCatalogRightMenu, which also sends the close
            // event.
            case 1:
                drawerLayout.openDrawer(GravityCompat.END);
                break;
            case 3:
                closeCatalogRightMenu();
                break;
            default:
                break;
        }
    }
}
