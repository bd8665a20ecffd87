/*
 * Connects a VarDetailValueView to its three child views by id and releases them again. The
 * constructor finds the background container, image and text inside source and assigns them to the
 * target's fields. Unbind nulls those fields and the target, and can run only once.
 */
package ua.com.eldera.shop.ui.widget;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import ua.com.eldera.shop.R;

public class VarDetailValueView_ViewBinding<T extends VarDetailValueView> implements Unbinder {
  protected T target;

  @UiThread
  public VarDetailValueView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so the inflated layout
    // must contain all three.
    target.vBackground = Utils.findRequiredViewAsType(source, R.id.ll_background, "field 'vBackground'", LinearLayout.class);
    target.vImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'vImage'", RoundedImageView.class);
    target.vText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'vText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vBackground = null;
    target.vImage = null;
    target.vText = null;

    this.target = null;
  }
}
