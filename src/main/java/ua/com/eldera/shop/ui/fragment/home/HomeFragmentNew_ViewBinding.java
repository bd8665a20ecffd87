/*
 * Connects HomeFragmentNew's annotated view fields and click handler to the inflated layout. The
 * constructor looks up each view by id with Butterknife's required lookups, which throw when a
 * view is missing or has the wrong type, and wires the all-promotions button through a debouncing
 * click listener. unbind reverses this by nulling every field and detaching the listener, and may
 * be called only once.
 */
package ua.com.eldera.shop.ui.fragment.home;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.relex.circleindicator.CircleIndicator;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.PhoneButton;
import ua.com.eldera.shop.ui.widget.BigBannersViewPager;

public class HomeFragmentNew_ViewBinding<T extends HomeFragmentNew> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View allPromotionsButton;

  @UiThread
  public HomeFragmentNew_ViewBinding(final T target, View source) {
    this.target = target;

    target.vBigBannersViewPager = Utils.findRequiredViewAsType(source, R.id.vp_big_banners, "field 'vBigBannersViewPager'", BigBannersViewPager.class);
    target.vCircleIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'vCircleIndicator'", CircleIndicator.class);
    target.vLayoutViewed = Utils.findRequiredViewAsType(source, R.id.ll_viewed, "field 'vLayoutViewed'", LinearLayout.class);
    target.vListViewed = Utils.findRequiredViewAsType(source, R.id.rv_viewed, "field 'vListViewed'", RecyclerView.class);
    target.vListCategories = Utils.findRequiredViewAsType(source, R.id.rv_categories, "field 'vListCategories'", RecyclerView.class);
    target.vLayoutPopular = Utils.findRequiredViewAsType(source, R.id.ll_popular, "field 'vLayoutPopular'", LinearLayout.class);
    target.vListPopular = Utils.findRequiredViewAsType(source, R.id.rv_popular, "field 'vListPopular'", RecyclerView.class);
    target.vLayoutNew = Utils.findRequiredViewAsType(source, R.id.ll_new, "field 'vLayoutNew'", LinearLayout.class);
    target.vListNew = Utils.findRequiredViewAsType(source, R.id.rv_new, "field 'vListNew'", RecyclerView.class);
    target.vPhoneView = Utils.findRequiredViewAsType(source, R.id.phone_view, "field 'vPhoneView'", PhoneButton.class);

    View view;
    view = Utils.findRequiredView(source, R.id.b_all_promotions, "method 'onAllPromotionsClick'");
    allPromotionsButton = view;
    // The debouncing listener ignores clicks that come in quick succession, so a double tap calls
    // onAllPromotionsClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllPromotionsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vBigBannersViewPager = null;
    target.vCircleIndicator = null;
    target.vLayoutViewed = null;
    target.vListViewed = null;
    target.vListCategories = null;
    target.vLayoutPopular = null;
    target.vListPopular = null;
    target.vLayoutNew = null;
    target.vListNew = null;
    target.vPhoneView = null;

    // Removing the listener drops its reference to target, so the button no longer calls into the
    // unbound fragment.
    allPromotionsButton.setOnClickListener(null);
    allPromotionsButton = null;

    // Clearing target last is what makes a repeated unbind fail at the check above.
    this.target = null;
  }
}
