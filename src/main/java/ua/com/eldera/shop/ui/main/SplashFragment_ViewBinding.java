/*
 * Wires the splash fragment's five view fields to views found by id in the inflated layout, and
 * clears them again on unbind. The constructor fills the fields in one pass. unbind nulls them and
 * drops the target, so a second unbind throws IllegalStateException.
 */
package ua.com.eldera.shop.ui.main;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class SplashFragment_ViewBinding<T extends SplashFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SplashFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or, for a typed lookup, if the
    // view has another class; vBackground is taken as a plain View with no cast.
    target.vLayoutSplash = Utils.findRequiredViewAsType(source, R.id.rl_splash, "field 'vLayoutSplash'", RelativeLayout.class);
    target.vBackgroundImage = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'vBackgroundImage'", ImageView.class);
    target.vBackground = Utils.findRequiredView(source, R.id.v_background, "field 'vBackground'");
    target.vLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'vLogo'", ImageView.class);
    target.vAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'vAppVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vLayoutSplash = null;
    target.vBackgroundImage = null;
    target.vBackground = null;
    target.vLogo = null;
    target.vAppVersion = null;

    this.target = null;
  }
}
