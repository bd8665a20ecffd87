package ua.com.eldera.shop.ui.bonus.schedule;

import N5.g_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/** Base Fragment class for BonusScheduleFragment */
public abstract class BonusScheduleFragmentBase extends BaseViewModelFragment {

  /**
   * The cached context and both flags are never reset, so one instance keeps its first host.
   */
  private ContextWrapper componentContext;
  private boolean disableGetContext;

  BonusScheduleFragmentBase(
      int layoutId, int menuId, String name) {
    super(layoutId, menuId, name);
  }

  private boolean injected = false;

  // Creates the component context on first use.
  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      disableGetContext = J5.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null before the first attach, while the flag is still false. Once the flag is true,
    // the cached context is returned even after detach.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }

    ensureComponentContext();
    return componentContext;
  }

  // Inject the Fragment only once
  @Override
  protected void injectIfNeeded() {
    if (!injected) {
      // Set before injecting, so a failing or re-entrant inject never runs twice.
      injected = true;
      ((BonusScheduleFragmentInjector) ((P5.c_2) P5.e_2.a(this)).c())
          .inject((BonusScheduleFragment) P5.e_2.a(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    ensureComponentContext();
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(g_2.d(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Read before ensureComponentContext, so this checks against a context cached by an earlier
    // attach.
    ContextWrapper wrappedActivity = componentContext;
    P5.d_2.d(
        wrappedActivity == null || g_2.e(wrappedActivity) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");

    ensureComponentContext();
    injectIfNeeded();
  }
}
