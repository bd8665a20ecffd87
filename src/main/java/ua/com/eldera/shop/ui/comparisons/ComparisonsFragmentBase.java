package ua.com.eldera.shop.ui.comparisons;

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

public abstract class ComparisonsFragmentBase
    extends BaseViewModelFragment {

  private ContextWrapper contextWrapper;

  private boolean hiltContext;

  private boolean injected = false;

  ComparisonsFragmentBase(int layoutId, int titleResId, String screenName) {
    super(layoutId, titleResId, screenName);
  }

  private void initContextWrapper() {
    // Wrapper and flag are set once, on the first call, and stay fixed afterwards.
    if (contextWrapper == null) {
      contextWrapper = g_2.b(super.getContext(), this);
      hiltContext = J5.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null before attach while the flag is false, rather than wrapping a null context.
    if (super.getContext() == null && !hiltContext) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  // Runs member injection through the generated component only once.
  @Override
  protected void inject() {
    // Setting the flag first keeps repeated attach calls from injecting again.
    if (!injected) {
      injected = true;
      ((ComparisonsInjector) ((c_2) e_2.a(this)).c()).inject((ComparisonsFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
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
    // A wrapper left from an earlier attach must resolve to this same activity, or this fails.
    d_2.d(wrapper == null || g_2.e(wrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    inject();
  }
}
