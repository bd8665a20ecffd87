package ua.com.eldera.shop.ui.comments.tab_offer_comments;

import N5.g_2;

import P5.c_2;
import P5.d_2;
import P5.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

public abstract class TabOfferCommentsFragmentBase
    extends BaseScreenFragment {

  private ContextWrapper contextWrapper;

  private boolean hiltContext;

  private boolean injected = false;

  TabOfferCommentsFragmentBase(int layoutId, String screenName) {
    super(layoutId, screenName);
  }

  private void initContext() {
    // The wrapper and flag are set once, on the first call, and never reset.
    if (contextWrapper == null) {
      contextWrapper = g_2.b(super.getContext(), this);
      hiltContext = J5.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // With no host context and the flag unset, return null instead of building a wrapper around
    // null.
    if (super.getContext() == null && !hiltContext) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  // Runs member injection through the generated component only once.
  @Override
  protected void inject() {
    // The flag is set before injecting, so a second attach never injects again.
    if (!injected) {
      injected = true;
      ((TabOfferCommentsInjector) ((c_2) e_2.a(this)).c()).inject((TabOfferCommentsFragment) e_2.a(this));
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
    return inflater.cloneInContext(g_2.d(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // A wrapper kept from an earlier attach must resolve to this same activity instance, or this
    // check fails.
    d_2.d(wrapper == null || g_2.e(wrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
