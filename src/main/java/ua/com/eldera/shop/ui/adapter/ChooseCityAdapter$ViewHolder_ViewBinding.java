/*
 * Connects a ChooseCityAdapter.ViewHolder to its row views: the constructor looks up the row frame
 * and the title, region and district text views by id in the source view, each required to exist,
 * and stores them in the holder, and unbind sets all four fields and the target back to null.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class ChooseCityAdapter$ViewHolder_ViewBinding<T extends ChooseCityAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseCityAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.vLayout = Utils.findRequiredViewAsType(source, R.id.ll_city, "field 'vLayout'", FrameLayout.class);
    target.vTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vTitle'", TextView.class);
    target.vRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'vRegion'", TextView.class);
    target.vDistrict = Utils.findRequiredViewAsType(source, R.id.tv_district, "field 'vDistrict'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails here once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vLayout = null;
    target.vTitle = null;
    target.vRegion = null;
    target.vDistrict = null;

    this.target = null;
  }
}
