/*
 * Wraps a screen fragment so that, once attached, it answers getContext with a component-backed
 * context wrapper and injects its members a single time through TabVideosInjector. Both onAttach
 * overloads and getContext build that wrapper lazily through initContext. onGetLayoutInflater
 * gives inflated views a wrapper of their own. The wrapper and the two flags are state shared by
 * these calls. super.onAttach must run first so that super.getContext() is non-null when the
 * wrapper is built.
 */
package ua.com.eldera.shop.ui.offer.tabvideos;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.flags.FragmentGetContextFix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

public abstract class HiltTabVideosFragment extends BaseScreenFragment {
  /**
   * Built once and then reused for the fragment's life; stays null until initContext runs with a
   * base context present.
   */
  private ContextWrapper componentContext;

  /**
   * Read only when the wrapper is built, so it stays false before the first attach.
   */
  private boolean disableGetContextFix;

  private boolean injected = false;

  HiltTabVideosFragment(int contentLayoutId, String screenTag) {
    super(contentLayoutId, screenTag);
  }

  private void initContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // With the flag false, a detached fragment reports no context even if a wrapper was built
    // earlier, rather than returning that wrapper.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Set before injecting; the second onAttach overload also calls inject, and this makes that
      // call do nothing.
      injected = true;
      // The fragment itself provides the generated component that injects its members.
      ((TabVideosInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectTabVideosFragment((TabVideosFragment) UnsafeCasts.unsafeCast(this));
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
    // Views inflated through the cloned inflater use the context from FragmentComponentManager.createContextWrapper, not the base one.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // A wrapper that already exists must belong to this same activity; attaching to a different
    // one fails with the message below.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not"
            + " be retained.");
    initContext();
    inject();
  }
}
