/*
 * Base class for NewWishlistFragment that replaces the fragment's context with a component context
 * wrapper and injects the fragment through NewWishlistInjector. On attach, the base attaches
 * first, then the wrapper is built once from the host context, and the fragment is injected once.
 * getContext and the layout inflater then expose the wrapper, so dependency lookups go through the
 * fragment's component.
 */
package ua.com.eldera.shop.ui.new_wishlist;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

public abstract class NewWishlistHiltFragment extends BaseViewModelFragment {
  /**
   * Created on the first call that finds it null; later calls reuse the same instance.
   */
  private ContextWrapper componentContext;

  private boolean isHiltContext;

  private boolean injected = false;

  NewWishlistHiltFragment(int layoutId, int title, String screenName) {
    super(layoutId, title, screenName);
  }

  @Override
  public Context getContext() {
    // Example: before any attach, super.getContext() is null and the flag is false, so this
    // returns null.
    if (super.getContext() == null && !isHiltContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Read once, alongside the wrapper creation, using the host context that is current at that
      // moment.
      isHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  // Injects the fragment through the generated component only once.
  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((NewWishlistInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectNewWishlist((NewWishlistFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The check fails if a kept wrapper points to an activity other than the one now attaching.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    // The guards inside both helpers let this overload and onAttach(Activity) run in the same
    // attach without repeating work.
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater carries the component wrapper, so inflated views see the fragment
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
