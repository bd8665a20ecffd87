package ua.com.eldera.shop.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import ua.com.eldera.shop.R;

/**
 * Binds the views of the base layout to the activity's fields.
 */
public class BaseActivityNew$$ViewBinder<T extends BaseActivityNew> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The toolbar is required: binding fails if the layout has no R.id.toolbar. The other views
    // are optional and stay null when absent.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'vToolbar'");
    target.vToolbar = finder.castView(view, R.id.toolbar, "field 'vToolbar'");
    view = finder.findOptionalView(source, R.id.fragment_container, null);
    target.fragmentContainer = finder.castView(view, R.id.fragment_container, "field 'fragmentContainer'");
    view = finder.findOptionalView(source, R.id.loader, null);
    target.vLoaderLayout = finder.castView(view, R.id.loader, "field 'vLoaderLayout'");
    view = finder.findOptionalView(source, R.id.loader_toolbar, null);
    target.vLoaderToolbar = finder.castView(view, R.id.loader_toolbar, "field 'vLoaderToolbar'");
    view = finder.findOptionalView(source, R.id.tv_loader_text, null);
    target.vLoaderText = finder.castView(view, R.id.tv_loader_text, "field 'vLoaderText'");
  }

  @Override
  public void unbind(T target) {
    // Clears every bound field, so later use must tolerate nulls.
    target.vToolbar = null;
    target.fragmentContainer = null;
    target.vLoaderLayout = null;
    target.vLoaderToolbar = null;
    target.vLoaderText = null;
  }
}
