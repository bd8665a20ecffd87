/*
 * Shows a category's product list with a right-side drawer for sorting and filtering.
 * createFragment reads the Category from the intent and stores it. The toolbar title, the
 * analytics events and the drawer fragment all read that stored value, so createFragment must run
 * before them. Bottom-bar events switch the drawer to sort or filter mode and open it, and a
 * simple event closes it. Each open or close is reported to the tag manager.
 */
package ua.com.eldera.shop.ui.activity.catalog;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import butterknife.BindView;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.FirebaseManager;
import ua.com.eldera.shop.model.dto.Category;
import ua.com.eldera.shop.model.eventbus.BottomBarClickEvent;
import ua.com.eldera.shop.model.eventbus.SimpleEvent;
import ua.com.eldera.shop.ui.activity.BaseMenuActivityNew;
import ua.com.eldera.shop.ui.fragment.catalog.CatalogFragmentNew;
import ua.com.eldera.shop.ui.fragment.catalog.CatalogRightMenuFragment;

public class CatalogActivityNew extends BaseMenuActivityNew<CatalogFragmentNew> {

    @BindView(R.id.right_menu)
    FrameLayout vRightMenuContainer;

    private CatalogRightMenuFragment mRightMenuFragment;

    private Category mCategory;

    @Override
    protected CatalogFragmentNew createFragment() {
        // The extra key is the Category simple class name, so the sender must put the category
        // under that same key.
        mCategory = (Category) getIntent().getExtras().getSerializable(Category.class.getSimpleName());
        return CatalogFragmentNew.newInstance(mCategory);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRightMenuFragment = CatalogRightMenuFragment.newInstance(mCategory, null);
        // The drawer fragment is attached only when the layout provides the right_menu container.
        // Using replace keeps a single drawer fragment in that container.
        if (mRightMenuFragment != null && vRightMenuContainer != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(vRightMenuContainer.getId(), mRightMenuFragment)
                    .commit();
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
        replaceFragment(mainFragment);
        mRightMenuFragment.retryRequest();
    }

    @Override
    protected void sendOpenScreenEvent() {
        App.getInstance().getTagManager().sendOpenScreenCatalog(mCategory);
        FirebaseManager.getInstance().eventViewItemList(mCategory.getTitle());
    }

    public void closeCatalogRightMenu() {
        drawerLayout.closeDrawer(Gravity.END);
        App.getInstance().getTagManager().sendEventCatalogOpenFilterChoiser("close");
    }

    public void onEvent(BottomBarClickEvent event) {
        // The drawer content is switched before the drawer opens. Button codes other than the two
        // handled ones are ignored.
        switch (event.button) {
            // sort button
            case 4:
                mRightMenuFragment.sort();
                drawerLayout.openDrawer(Gravity.END);
                App.getInstance().getTagManager().sendEventCatalogOpenSortChoiser("open");
                break;
            // filter button
            case 6:
                mRightMenuFragment.filter();
                drawerLayout.openDrawer(Gravity.END);
                App.getInstance().getTagManager().sendEventCatalogOpenFilterChoiser("open");
                break;
        }
    }

    public void onEvent(SimpleEvent event) {
        switch (event.eventType) {
            case 3:
                closeCatalogRightMenu();
                break;
        }
    }
}
