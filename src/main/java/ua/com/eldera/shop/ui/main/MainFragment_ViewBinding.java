/*
 * Connects MainFragment to its inflated layout. The constructor looks up each view by id, checks
 * its type and writes it into the fragment's fields. It also hooks the four click targets to their
 * handler methods through ButterKnife's DebouncingOnClickListener, which drops rapid repeat
 * clicks. unbind clears the fields and listeners so the fragment no longer references any view,
 * and it can be called only once per binding.
 */
package ua.com.eldera.shop.ui.main;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;

import me.relex.circleindicator.CircleIndicator;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.CatalogButton;
import ua.com.eldera.shop.ui.widget.PhoneButton;
import ua.com.eldera.shop.ui.widget.WrappedBigBannersViewPager;

public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder
{
    /**
     * Set to null at the end of unbind; a null target means the binding has already been released.
     */
    protected T target;
    /**
     * Each view with a click handler is kept here only so unbind can detach its listener.
     */
    private View vCatalog2ClickView;
    private View vPromotionClickView;
    private View vCatalogClickView;
    private View vViewedAllClickView;

    @UiThread
    public MainFragment_ViewBinding(final T target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has the
        // wrong type; the description string names the field in that error.
        target.vLoadingBigBanners = Utils.findRequiredViewAsType(source, R.id.v_loading_big_banners, "field 'vLoadingBigBanners'", ProgressWheel.class);
        target.vPromotionsViewPager = Utils.findRequiredViewAsType(source, R.id.vp_big_banners, "field 'vPromotionsViewPager'", WrappedBigBannersViewPager.class);
        target.vCircleIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'vCircleIndicator'", CircleIndicator.class);
        target.vLayoutViewed = Utils.findRequiredViewAsType(source, R.id.ll_viewed, "field 'vLayoutViewed'", LinearLayout.class);
        target.vListViewed = Utils.findRequiredViewAsType(source, R.id.rv_viewed, "field 'vListViewed'", RecyclerView.class);
        target.vLoadingPopular = Utils.findRequiredViewAsType(source, R.id.v_loading_popular, "field 'vLoadingPopular'", ProgressWheel.class);
        target.vLayoutPopular = Utils.findRequiredViewAsType(source, R.id.ll_popular, "field 'vLayoutPopular'", LinearLayout.class);
        target.vListPopular = Utils.findRequiredViewAsType(source, R.id.rv_popular, "field 'vListPopular'", RecyclerView.class);
        target.vLoadingNew = Utils.findRequiredViewAsType(source, R.id.v_loading_new, "field 'vLoadingNew'", ProgressWheel.class);
        target.vLayoutNew = Utils.findRequiredViewAsType(source, R.id.ll_new, "field 'vLayoutNew'", LinearLayout.class);
        target.vListNew = Utils.findRequiredViewAsType(source, R.id.rv_new, "field 'vListNew'", RecyclerView.class);
        // b_catalog_2 is both a field and a click target, so one lookup feeds both the cast into
        // vCatalogButton2 and the listener.
        View view = Utils.findRequiredView(source, R.id.b_catalog_2, "field 'vCatalogButton2' and method 'onShowCatalog2Click'");
        target.vCatalogButton2 = Utils.castView(view, R.id.b_catalog_2, "field 'vCatalogButton2'", CatalogButton.class);
        vCatalog2ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0)
            {
                target.onShowCatalog2Click();
            }
        });

        target.vPhoneView = Utils.findRequiredViewAsType(source, R.id.phone_view, "field 'vPhoneView'", PhoneButton.class);
        // The remaining three targets are click-only: no fragment field is set, only the listener
        // and the stored view.
        view = Utils.findRequiredView(source, R.id.b_show_promotions, "method 'onPromotionClick'");
        vPromotionClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0)
            {
                target.onPromotionClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.b_catalog, "method 'onShowCatalogClick'");
        vCatalogClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0)
            {
                target.onShowCatalogClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_viewed_all, "method 'onViewedAllClick'");
        vViewedAllClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0)
            {
                target.onViewedAllClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        T target = this.target;
        // A second unbind finds the null target left by the first one and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.vLoadingBigBanners = null;
        target.vPromotionsViewPager = null;
        target.vCircleIndicator = null;
        target.vLayoutViewed = null;
        target.vListViewed = null;
        target.vLoadingPopular = null;
        target.vLayoutPopular = null;
        target.vListPopular = null;
        target.vLoadingNew = null;
        target.vLayoutNew = null;
        target.vListNew = null;
        target.vCatalogButton2 = null;
        target.vPhoneView = null;

        // Listeners are removed before the references are dropped, so the views no longer hold
        // anonymous listeners that point back at the fragment.
        vCatalog2ClickView.setOnClickListener(null);
        vCatalog2ClickView = null;
        vPromotionClickView.setOnClickListener(null);
        vPromotionClickView = null;
        vCatalogClickView.setOnClickListener(null);
        vCatalogClickView = null;
        vViewedAllClickView.setOnClickListener(null);
        vViewedAllClickView = null;

        this.target = null;
    }
}
