/*
 * Shows pickup points for checkout in a tabbed ViewPager instead of a single fragment, so
 * createFragment returns null and the layout supplies the tab bar and pager. onCreate reads the
 * checkout data from the intent, hands it to the pager adapter, reports page selections to
 * GtmManager and links the tabs to the pager.
 */
package ua.com.eldera.shop.ui.activity.checkout;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.CheckoutDataNew;
import ua.com.eldera.shop.ui.activity.BaseActivity;
import ua.com.eldera.shop.ui.adapter.DeliveryChooserBranchPagerAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.utils.Utils;

public class DeliveryPickupActivity extends BaseActivity {

    @BindView(R.id.tab_layout)
    TabLayout vTabLayout;

    @BindView(R.id.view_pager)
    ViewPager vViewPager;

    private CheckoutDataNew mCheckoutData;

    @Override
    protected BaseFragmentNew createFragment() {
        return null;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.delivery_pickups);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_delivery_pickup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSearch(false);
        showBasket(false);
        mCheckoutData = (CheckoutDataNew) getIntent().getSerializableExtra(CheckoutDataNew.class.getSimpleName());
        // The adapter gets the activity's own fragment manager and the checkout data read just
        // above, so that read must come first.
        vViewPager.setAdapter(new DeliveryChooserBranchPagerAdapter(getSupportFragmentManager(), mCheckoutData));
        vViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 reports the same name as sendOpenScreenEvent and page 1 a map variant;
                // any other position sends no event but still hides the keyboard.
                if (position == 0) {
                    GtmManager.getInstance().sendOpenScreenEvent("CheckoutDeliveryPickup");
                } else if (position == 1) {
                    GtmManager.getInstance().sendOpenScreenEvent("CheckoutDeliveryPickupMap");
                }
                Utils.hideKeyboard(DeliveryPickupActivity.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called after the adapter is set, because setupWithViewPager builds its tabs from the
        // pager's current adapter.
        vTabLayout.setupWithViewPager(vViewPager);
    }

    @Override
    protected void sendOpenScreenEvent() {
        GtmManager.getInstance().sendOpenScreenEvent("CheckoutDeliveryPickup");
    }
}
