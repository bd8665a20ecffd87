package ua.com.eldera.shop.ui.offer.taball.similar;

import J5.a_2;

import N5.g_2;

import P5.c_2;
import P5.d_2;
import P5.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Only SimilarOffersFragment may extend this, because injectFragment casts the instance to it.
 */
public abstract class SimilarOffersFragmentBase extends BaseViewModelFragment {
  private ContextWrapper contextWrapper;
  private boolean hasHostContext;
  private boolean membersInjected = false;

  SimilarOffersFragmentBase(int title, int menu, String sendEventOnViewCreated) {
    super(title, menu, sendEventOnViewCreated);
  }

  private void ensureContextWrapper() {
    // Built once, so later attaches keep the first wrapper and the first hasHostContext value.
    if (contextWrapper == null) {
      contextWrapper = g_2.b(super.getContext(), this);
      hasHostContext = a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null before any attach unless a host context was recorded.
    if (super.getContext() == null && !hasHostContext) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  protected void injectFragment() {
    // Members are injected only once.
    if (!membersInjected) {
      // Set before injecting, so both onAttach overloads inject only once and a throwing injection
      // is not retried.
      membersInjected = true;
      ((SimilarOffersInjector) ((c_2) e_2.a(this)).c()).injectSimilarOffersFragment((SimilarOffersFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    injectFragment();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return baseLayoutInflater.cloneInContext(g_2.d(baseLayoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    final ContextWrapper contextWrapper = this.contextWrapper;
    // The condition is false only when a wrapper already exists and the fragment is attached to
    // another activity.
    d_2.d(contextWrapper == null || g_2.e(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    injectFragment();
  }
}
