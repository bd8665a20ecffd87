/*
 * Supplies injection and a wrapped context for the RecentFragment subclass of a
 * BaseViewModelFragment. Whichever onAttach overload runs first creates the ContextWrapper and
 * injects through RecentFragmentInjector. A later one finds both done, because initContext and
 * inject each guard on their own state. The wrapper then backs getContext and the inflater
 * returned by onGetLayoutInflater.
 */
package ua.com.eldera.shop.ui.recent;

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
 * Base for RecentFragment; inject() casts UnsafeCasts.unsafeCast(this) to that type before injecting.
 */
public abstract class RecentFragmentBase extends BaseViewModelFragment {
  private ContextWrapper contextWrapper;

  /**
   * Guards inject so members are injected once per instance, even though both onAttach overloads
   * call it.
   */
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
    // Example: before attach, super.getContext() is null and hasParentContext is false, so null is
    // returned without building a wrapper.
    if (super.getContext() == null && !hasParentContext) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  RecentFragmentBase(int contentLayoutId, int menuRes, String title) {
    super(contentLayoutId, menuRes, title);
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((RecentFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((RecentFragment) UnsafeCasts.unsafeCast(this));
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
    // Passes on the first attach, when no wrapper exists, and on a re-attach to the same activity;
    // any other activity makes checkState throw.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    inject();
  }
}
