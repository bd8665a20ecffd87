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

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

public abstract class InjectableWarrantyTicketFragment extends BaseScreenFragment {

  private ContextWrapper componentContext;

  InjectableWarrantyTicketFragment(int layoutRes, Integer screenNameRes, String pageName) {
    super(layoutRes, screenNameRes, pageName);
  }

  private boolean parentContextAllowed;

  /**
   * Sets componentContext and parentContextAllowed together, only once; a later attach keeps these
   * first values.
   */
  private void initContext() {
    if ((componentContext == null)) {
      componentContext = g_2.b(super.getContext(), this);
      parentContextAllowed = a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // After detach super.getContext() is null, but the cached wrapper is still returned if
    // parentContextAllowed is true.
    if (((super.getContext() == null) && !parentContextAllowed)) {
      return null;
    }
    initContext();
    return componentContext;
  }

  private boolean injected = false;

  // Runs member injection only on the first attach
  @Override
  protected void injectOnce() {
    if (!injected) {
      // Set before injecting, so a reentrant call cannot inject twice.
      injected = true;
      ((WarrantyTicketFragmentInjector) ((c_2) e_2.a(this)).c()).inject(((WarrantyTicketFragment) e_2.a(this)));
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
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get the context from g_2.d, not the base inflater's.
    return layoutInflater.cloneInContext(g_2.d(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The first attach passes with nothing cached; any later attach must match the cached
    // wrapper's activity.
    d_2.d((((componentContext) == null) || (g_2.e(componentContext) == activity)),
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectOnce();
  }
}
