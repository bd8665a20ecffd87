/*
 * Binds the toolbar, loader and fragment container views of a BaseMvpActivity layout onto the
 * activity's fields, and clears those fields again on unbind. The constructor looks each view up
 * by id under the given root view. Unbind must come after it and may run only once.
 */
package ua.com.eldera.shop.ui.base;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class BaseMvpActivity_ViewBinding<T extends BaseMvpActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BaseMvpActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A required lookup throws when the id is absent, so any layout used with this binding needs a
    // toolbar and a fragment container.
    target.vToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'vToolbar'", Toolbar.class);
    // An optional lookup leaves the field null when the layout has no such view, so all three
    // loader fields may be null.
    target.vLoaderToolbar = Utils.findOptionalViewAsType(source, R.id.loader_toolbar, "field 'vLoaderToolbar'", FrameLayout.class);
    target.vFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'vFragmentContainer'", FrameLayout.class);
    target.vLoaderLayout = Utils.findOptionalViewAsType(source, R.id.loader, "field 'vLoaderLayout'", RelativeLayout.class);
    target.vLoaderText = Utils.findOptionalViewAsType(source, R.id.tv_loader_text, "field 'vLoaderText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vToolbar = null;
    target.vLoaderToolbar = null;
    target.vFragmentContainer = null;
    target.vLoaderLayout = null;
    target.vLoaderText = null;

    this.target = null;
  }
}
