/*
 * Assigns an ArrowButton's four view fields from the source view by id and clears them again on
 * unbind. Each lookup throws if the id is missing or, for typed fields, the view has another
 * class, and unbind can run only once per instance.
 */
package ua.com.eldera.shop.ui.widget;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class ArrowButton_ViewBinding<T extends ArrowButton> implements Unbinder {
  protected T target;

  @UiThread
  public ArrowButton_ViewBinding(T target, View source) {
    this.target = target;

    target.vBackground = Utils.findRequiredViewAsType(source, R.id.rl_background, "field 'vBackground'", RelativeLayout.class);
    // The divider fields are plain View, so they are looked up without a type check.
    target.vDividerTop = Utils.findRequiredView(source, R.id.v_divider_top, "field 'vDividerTop'");
    target.vText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'vText'", TextView.class);
    target.vDividerBottom = Utils.findRequiredView(source, R.id.v_divider_bottom, "field 'vDividerBottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than passing silently, because target is nulled at the end of
    // the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vBackground = null;
    target.vDividerTop = null;
    target.vText = null;
    target.vDividerBottom = null;

    this.target = null;
  }
}
