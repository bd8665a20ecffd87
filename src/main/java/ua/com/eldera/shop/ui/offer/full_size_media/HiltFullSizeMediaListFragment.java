/*
 * Wires the full-size media list fragment into Hilt's fragment component on top of
 * BaseScreenFragment, using an injector interface from the injection package. On attach it wraps
 * and caches the host context once. It then casts itself to a component holder and calls
 * injectFullSizeMediaListFragment on itself, and a flag ensures this happens once. getContext
 * returns the cached wrapper, and the layout inflater is cloned around a fresh wrapper, so
 * dependency lookups through either reach the fragment's component.
 */
package ua.com.eldera.shop.ui.offer.full_size_media;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import injection.FullSizeMediaListFragmentInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

public abstract class HiltFullSizeMediaListFragment extends BaseScreenFragment {
  /**
   * Filled by initContext on first use and kept afterwards; the onAttach(Activity) check compares
   * the host with it.
   */
  private ContextWrapper componentContext;
  /**
   * Captured in the same step as the wrapper. Until then it is false, so getContext returns null
   * while the framework context is null.
   */
  private boolean fallbackEnabled;
  /**
   * Lets only the first of the two onAttach paths reach the component.
   */
  private boolean injected = false;

  HiltFullSizeMediaListFragment(int contentLayoutId, Integer toolbarTitle,
      String screenName) {
    super(contentLayoutId, toolbarTitle, screenName);
  }

  private void initContext() {
    if (componentContext == null) {
      // Guarded by the null check, so this wrapper is built only once per fragment instance.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      fallbackEnabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !fallbackEnabled) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override protected void inject() {
    if (!injected) {
      injected = true;
      ((FullSizeMediaListFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectFullSizeMediaListFragment((FullSizeMediaListFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is cloned with a component-aware wrapper so inflated views resolve against this
    // fragment's scope.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // The condition holds on the first attach, or when FragmentComponentManager.findActivity of the stored context is this very
    // Activity.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
