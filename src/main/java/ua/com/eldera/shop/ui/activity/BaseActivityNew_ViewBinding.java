/*
 * Binds the views of a BaseActivityNew layout to the activity's fields from a source view, and
 * unbind clears them again. The toolbar is required, so a layout without it fails when the binding
 * is built, while the fragment container and loader views are looked up more loosely. Subclass
 * bindings run this constructor first and reach this unbind through super.
 */
package ua.com.eldera.shop.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import butterknife.Unbinder;
import butterknife.internal.Utils;


import ua.com.eldera.shop.R;

public class BaseActivityNew_ViewBinding<T extends BaseActivityNew> implements Unbinder {
  protected T target;

  public BaseActivityNew_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    // findRequiredView fails with an error that names the field in the quoted text when the layout
    // has no toolbar id.
    view = Utils.findRequiredView(source, R.id.toolbar, "field 'vToolbar'");
    target.vToolbar = Utils.castView(view, R.id.toolbar, "field 'vToolbar'", Toolbar.class);
    // The remaining views use plain findViewById, which yields null when the layout lacks the id,
    // instead of failing like the toolbar lookup.
    view = source.findViewById(R.id.fragment_container);
    target.fragmentContainer = Utils.castView(view, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    view = source.findViewById(R.id.loader);
    target.vLoaderLayout = Utils.castView(view, R.id.loader, "field 'vLoaderLayout'", RelativeLayout.class);
    view = source.findViewById(R.id.loader_toolbar);
    target.vLoaderToolbar = Utils.castView(view, R.id.loader_toolbar, "field 'vLoaderToolbar'", FrameLayout.class);
    view = source.findViewById(R.id.tv_loader_text);
    target.vLoaderText = Utils.castView(view, R.id.tv_loader_text, "field 'vLoaderText'", TextView.class);
  }

  @Override
  public void unbind() {
    target.vToolbar = null;
    target.fragmentContainer = null;
    target.vLoaderLayout = null;
    target.vLoaderToolbar = null;
    target.vLoaderText = null;
  }
}
