/*
 * Base class for MoreFragment that gives the fragment a component-backed context and injects it
 * through MoreInjector on attach. Attaching builds the wrapper from the host context once, then
 * injects once. getContext and the inflater serve the wrapper afterwards, and a retained fragment
 * reattached to another activity fails a state check.
 */
package ua.com.eldera.shop.ui.more;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

public abstract class MoreHiltFragment extends BaseViewModelFragment {
  private ContextWrapper componentContext;

  private boolean isHiltContext;

  /**
   * Guards inject so that MoreInjector.injectMore runs at most once per fragment instance.
   */
  private boolean injected = false;

  /**
   * Package-private, so only subclasses in this package can extend it. It passes the layout, title
   * and screen name straight to the base.
   */
  MoreHiltFragment(int layoutId, int title, String screenName) {
    super(layoutId, title, screenName);
  }

  @Override
  public Context getContext() {
    // Returns the wrapper rather than the raw host context, so callers of getContext see the
    // component.
    if (super.getContext() == null && !isHiltContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      isHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  // Injects the fragment through the generated component only once.
  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((MoreInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectMore((MoreFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Compares the kept wrapper's activity to the new one. For a first attach the wrapper is still
    // null, so the check passes.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    // Order matters: the base attach, then the wrapper, then injection, which resolves through the
    // component.
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Wraps the inflater itself, not the host context, so inflated views also resolve through the
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
