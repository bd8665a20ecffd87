/*
 * Binds the pager, the indicator and the close button into a FullPhotoActivity, and attaches a
 * debounced listener that calls closeClick with the clicked view. unbind must run at most once: it
 * clears the fields, detaches the listener and nulls target, so a second call throws
 * IllegalStateException.
 */
package ua.com.eldera.shop.ui.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.relex.circleindicator.CircleIndicator;

import ua.com.eldera.shop.R;

public class FullPhotoActivity_ViewBinding<T extends FullPhotoActivity> implements Unbinder {
  protected T target;

  private View closeView;

  @UiThread
  public FullPhotoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.vViewPager = Utils.findRequiredViewAsType(source, R.id.vp_photo, "field 'vViewPager'", ViewPager.class);
    target.vCircleIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'vCircleIndicator'", CircleIndicator.class);
    // The close view has no field of its own; it is kept in closeView only so unbind can detach
    // its listener.
    View view = Utils.findRequiredView(source, R.id.iv_close, "method 'closeClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vViewPager = null;
    target.vCircleIndicator = null;

    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
