/*
 * Gives a fragment Hilt member injection and a context wrapper bound to its fragment component.
 * Both onAttach overloads build the wrapper once and then inject once. As a result, getContext and
 * the cloned layout inflater hand out wrappers instead of the bare host context. The
 * membersInjected flag makes the second attach callback a no-op for injection.
 */
package ua.com.eldera.shop.ui.offer.taball.complaint;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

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
 * Only OfferComplaintFragment may extend this, because inject() casts the instance to it.
 */
public abstract class OfferComplaintFragmentBase extends BaseViewModelFragment {
  /**
   * Built once from the host context on first attach and then cached; no code here clears it.
   */
  private ContextWrapper contextWrapper;
  /**
   * Taken from the get-context fix flag when the wrapper is built; when true, getContext keeps
   * returning the cached wrapper even after the host context becomes null.
   */
  private boolean hasHostContext;
  private boolean membersInjected = false;

  OfferComplaintFragmentBase(int title, int menu, String sendEventOnViewCreated) {
    super(title, menu, sendEventOnViewCreated);
  }

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasHostContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !hasHostContext) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  protected void inject() {
    // Members are injected only once.
    if (!membersInjected) {
      membersInjected = true;
      ((OfferComplaintInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectOfferComplaintFragment((OfferComplaintFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return baseLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    final ContextWrapper contextWrapper = this.contextWrapper;
    // A repeat attach must come from the activity the cached wrapper was built on; attaching to a
    // new activity, as a retained fragment would after recreation, fails this check.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }
}
