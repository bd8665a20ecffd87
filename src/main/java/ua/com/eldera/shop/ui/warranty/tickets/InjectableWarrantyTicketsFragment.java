package ua.com.eldera.shop.ui.warranty.tickets;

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
 * Either onAttach overload may run first; both call the same guarded setup, so the second call
 * does no new work.
 */
public abstract class InjectableWarrantyTicketsFragment extends BaseViewModelFragment {

  private ContextWrapper componentContext;

  InjectableWarrantyTicketsFragment(int layout, int nameRes, String pageName) {
    super(layout, nameRes, pageName);
  }

  private boolean parentContextAllowed;

  /**
   * Sets componentContext and parentContextAllowed together, only once, so a reattach keeps the
   * first values.
   */
  private void ensureContextWrapper() {
    if ((componentContext == null)) {
      componentContext = g_2.b(super.getContext(), this);
      parentContextAllowed = a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null only before setup or after detach without permission; otherwise it returns the
    // cached wrapper.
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
      // Set before the inject call, so a reentrant call returns early.
      injected = true;
      ((WarrantyTicketsFragmentInjector) ((c_2) e_2.a(this)).c()).inject(((WarrantyTicketsFragment) e_2.a(this)));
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
    // The check passes on first attach; a later attach must come from the cached wrapper's
    // activity.
    d_2.d((((componentContext) == null) || (g_2.e(componentContext) == activity)),
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    injectIfNeeded();
  }
}
