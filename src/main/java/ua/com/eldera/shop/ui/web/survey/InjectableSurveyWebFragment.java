package ua.com.eldera.shop.ui.web.survey;

import N5.g_2;

import P5.c_2;
import P5.d_2;
import P5.e_2;

import J5.a_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Both onAttach overloads run the same guarded setup, so setup and injection happen once per
 * instance.
 */
public abstract class InjectableSurveyWebFragment extends BaseViewModelFragment {

  private ContextWrapper componentContext;

  InjectableSurveyWebFragment(int layoutRes, int screenTitleRes, String screenName) {
    super(layoutRes, screenTitleRes, screenName);
  }

  private boolean parentContextAllowed;

  /**
   * Both fields are set only here and only once, so they survive detach and reattach unchanged.
   */
  private void ensureContextWrapper() {
    if ((componentContext == null)) {
      componentContext = g_2.b(super.getContext(), this);
      parentContextAllowed = a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null only without a parent context and with parentContextAllowed false; otherwise
    // the cached wrapper.
    if (((super.getContext() == null) && !parentContextAllowed)) {
      return null;
    }
    ensureContextWrapper();
    return componentContext;
  }

  private boolean injected = false;

  // Runs member injection only on the first attach
  @Override
  protected void injectIfNeeded() {
    if (!injected) {
      // Set before injecting, so a reentrant call returns without injecting again.
      injected = true;
      ((SurveyWebFragmentInjector) ((c_2) e_2.a(this)).c()).inject(((SurveyWebFragment) e_2.a(this)));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return layoutInflater.cloneInContext(g_2.d(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cached wrapper is never replaced, so any second attach must come from the same activity.
    d_2.d((((componentContext) == null) || (g_2.e(componentContext) == activity)),
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    injectIfNeeded();
  }
}
