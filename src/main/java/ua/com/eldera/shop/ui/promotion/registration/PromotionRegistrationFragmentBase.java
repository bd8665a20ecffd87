/*
 * Adds dependency injection and a wrapped context to a BaseViewModelFragment. On either onAttach
 * overload it builds a ContextWrapper once through FragmentComponentManager, then injects the
 * subclass through the PromotionRegistrationInjector entry point; the injected flag limits that to
 * once per instance. getContext and onGetLayoutInflater hand out wrapped contexts, so callers and
 * inflated views see the fragment component's context rather than the raw host.
 */
package ua.com.eldera.shop.ui.promotion.registration;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Base for PromotionRegistrationFragment; inject() casts UnsafeCasts.unsafeCast(this) to that type before
 * injecting.
 */
public abstract class PromotionRegistrationFragmentBase extends BaseViewModelFragment {
  /**
   * Built once in initContext and kept for the fragment's life; onAttach(Activity) also uses it to
   * detect a re-attach to another activity.
   */
  private ContextWrapper contextWrapper;

  private boolean injected = false;

  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  private boolean hasParentContext;

  @Override
  public Context getContext() {
    // Returns null while detached unless the FragmentGetContextFix flag is disabled, in which case
    // the cached wrapper is returned even after detach.
    if (super.getContext() == null && !hasParentContext) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  PromotionRegistrationFragmentBase(int contentLayoutId, int menuRes, String title) {
    super(contentLayoutId, menuRes, title);
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Set before the call, so a second onAttach, including the other overload, skips injection.
      injected = true;
      ((PromotionRegistrationInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((PromotionRegistrationFragment) UnsafeCasts.unsafeCast(this));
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
    LayoutInflater superLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return superLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(superLayoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    inject();
  }
}
