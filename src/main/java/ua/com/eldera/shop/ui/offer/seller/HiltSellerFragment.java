/*
 * Links the seller fragment to Hilt's fragment component, extending BaseViewModelFragment. On
 * attach it wraps the host context once and caches it. It then casts itself to a component holder
 * and passes itself, as a SellerFragment, to the SellerFragmentInjector entry point, with a flag
 * limiting this to one injection. getContext returns the cached wrapper, and the layout inflater
 * is cloned around a further wrapper, so dependency lookups through both reach the fragment's
 * component.
 */
package ua.com.eldera.shop.ui.offer.seller;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Injected {@link SellerFragment}.
 */
public abstract class HiltSellerFragment extends BaseViewModelFragment {
  /**
   * Created on first request and kept, so every getContext caller shares one wrapper; the
   * onAttach(Activity) check compares the host with it.
   */
  private ContextWrapper componentContext;
  /**
   * Recorded with the wrapper. Until that happens it is false, so getContext returns null while
   * the framework context is null.
   */
  private boolean fallbackEnabled;
  /**
   * Stops the second onAttach overload from injecting again.
   */
  private boolean injected = false;

  HiltSellerFragment(int contentLayoutId, int toolbarTitle,
      String screenName) {
    super(contentLayoutId, toolbarTitle, screenName);
  }

  private void initComponentContext() {
    if (componentContext == null) {
      // Because of the null check, this wrapper is built only once.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      fallbackEnabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !fallbackEnabled) {
      return null;
    }
    initComponentContext();
    return componentContext;
  }

  @Override protected void inject() {
    if (!injected) {
      injected = true;
      ((SellerFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectSellerFragment((SellerFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater clone carries a wrapper, so inflated views see the fragment-scoped context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // The condition holds on the first attach, or when FragmentComponentManager.findActivity of the stored context is this same
    // Activity.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
    inject();
  }
}
