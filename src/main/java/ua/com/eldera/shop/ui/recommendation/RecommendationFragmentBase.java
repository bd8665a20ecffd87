/*
 * Prepares a BaseViewModelFragment for injection and hands out a component-aware context.
 * initContext builds one ContextWrapper from the host context and records the
 * FragmentGetContextFix setting. inject then injects RecommendationFragment through
 * RecommendationInjector, and both onAttach overloads call the two in that order. getContext and
 * onGetLayoutInflater expose that context to callers and inflated views.
 */
package ua.com.eldera.shop.ui.recommendation;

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
 * Base for RecommendationFragment; inject() casts UnsafeCasts.unsafeCast(this) to that type before injecting.
 */
public abstract class RecommendationFragmentBase extends BaseViewModelFragment {
  private ContextWrapper contextWrapper;

  private boolean injected = false;

  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Read only when the wrapper is first built; the value is not refreshed afterwards.
      hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  private boolean hasParentContext;

  @Override
  public Context getContext() {
    if (super.getContext() == null && !hasParentContext) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  /**
   * Package-private, so subclasses must be in this package; the layout, menu and title arguments
   * pass to BaseViewModelFragment unchanged.
   */
  RecommendationFragmentBase(int contentLayoutId, int menuRes, String title) {
    super(contentLayoutId, menuRes, title);
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((RecommendationInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((RecommendationFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Runs initContext before inject, so the wrapper already exists while members are injected.
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater superLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Each call builds a new wrapper around the parent inflater rather than reusing
    // contextWrapper.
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
