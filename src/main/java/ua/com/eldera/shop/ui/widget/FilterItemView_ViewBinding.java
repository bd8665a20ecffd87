/*
 * Looks up the chip's title and close views in the source and stores them on the target. Taps on
 * the close view go to the target's onClick through a debouncing listener that drops rapid repeat
 * clicks. The close view is kept so unbind can detach its listener. unbind clears the fields and
 * throws if called twice.
 */
package ua.com.eldera.shop.ui.widget;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class FilterItemView_ViewBinding implements Unbinder {
  private FilterItemView target;

  private View closeView;

  @UiThread
  public FilterItemView_ViewBinding(final FilterItemView target, View source) {
    this.target = target;

    View view;
    target.vFilterTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_filter_header, "field 'vFilterTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'vFilterRemove' and method 'onClick'");
    target.vFilterRemove = Utils.castView(view, R.id.iv_close, "field 'vFilterRemove'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vFilterTitle = null;
    target.vFilterRemove = null;

    // Detaching the listener stops taps from reaching a target whose fields are now null.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
