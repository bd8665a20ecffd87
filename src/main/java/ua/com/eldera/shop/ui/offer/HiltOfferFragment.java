/*
 * Links the offer screen fragment to Hilt's fragment component, sitting between it and
 * BaseViewModelFragment. On attach it builds one wrapped context from the host context, then casts
 * itself to a component holder and calls the OfferFragmentInjector entry point on itself as an
 * OfferFragment. A flag makes sure that injection happens once. getContext and onGetLayoutInflater
 * both hand out wrapped contexts, so lookups made through them reach this fragment's component.
 */
package ua.com.eldera.shop.ui.offer;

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
 * Injected {@link OfferFragment}.
 */
public abstract class HiltOfferFragment extends BaseViewModelFragment {
  /**
   * Built lazily from super.getContext() and then kept, so every getContext call returns the same
   * wrapper; the onAttach(Activity) check compares the host against it.
   */
  private ContextWrapper componentContext;
  /**
   * Read at the same moment the wrapper is built. Until then it is false, so getContext returns
   * null whenever the framework context is null.
   */
  private boolean fallbackEnabled;
  /**
   * Both onAttach overloads call inject(), so this flag lets only the first call reach the
   * component.
   */
  private boolean injected = false;

  HiltOfferFragment(int contentLayoutId, int toolbarTitle,
      String screenName) {
    super(contentLayoutId, toolbarTitle, screenName);
  }

  private void initComponentContext() {
    if (componentContext == null) {
      // The null check above means a later attach reuses this wrapper instead of wrapping a new
      // host.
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
      ((OfferFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectOfferFragment((OfferFragment) UnsafeCasts.unsafeCast(this));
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
    // Cloning the inflater around a wrapper means views inflated here see the fragment-scoped
    // context rather than the bare host context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // The condition holds on the first attach, or when FragmentComponentManager.findActivity of the stored context is this same
    // Activity instance.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
    inject();
  }
}
