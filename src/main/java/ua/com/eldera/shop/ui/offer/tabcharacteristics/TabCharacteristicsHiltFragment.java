package ua.com.eldera.shop.ui.offer.tabcharacteristics;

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

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

public abstract class TabCharacteristicsHiltFragment extends BaseScreenFragment {

  private ContextWrapper componentContext;

  private boolean usesFallbackContext;

  private boolean injected = false;

  TabCharacteristicsHiltFragment(int layoutResID, String screenName) {
    super(layoutResID, screenName);
  }

  /**
   * Runs its body only once: both fields are set together from the first attached context, and
   * later calls keep that context even after reattachment.
   */
  private void initContext() {
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), TabCharacteristicsHiltFragment.this);
      usesFallbackContext = a_2.a(super.getContext());
    }
  }

  // Before attachment there is no context unless the fallback is enabled.
  @Override
  public Context getContext() {
    // usesFallbackContext stays false until initContext has run, so a detached fragment returns
    // null before then.
    if (super.getContext() == null && !usesFallbackContext) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  protected void injectOnce() {
    // The flag is set before inject runs, so whichever onAttach overload comes first injects, and
    // a failed inject is never retried.
    if (!injected) {
      injected = true;
      ((TabCharacteristicsInjector) ((c_2) e_2.a(this)).c()).inject((TabCharacteristicsFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(g_2.d(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Passes on first attach or when g_2.e of the stored context is this same activity; a retained
    // fragment reattached elsewhere fails here.
    d_2.d(componentContext == null
          || g_2.e(componentContext) == activity,
          "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectOnce();
  }
}
