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

/**
 * Both onAttach overloads call the same guarded setup, so setup and injection happen once per
 * instance.
 */
public abstract class InjectableWarrantyTicketsInfoFragment extends BaseScreenFragment {

  private ContextWrapper componentContext;

  InjectableWarrantyTicketsInfoFragment(int layout, Integer nameRes, String pageName) {
    super(layout, nameRes, pageName);
  }

  private boolean parentContextAllowed;

  /**
   * Both fields are set only here and only once, so they survive detach and reattach.
   */
  private void initContext() {
    if ((componentContext == null)) {
      componentContext = g_2.b(super.getContext(), this);
      parentContextAllowed = a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Null only when there is no parent context and parentContextAllowed is false; otherwise the
    // cached wrapper.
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
      // Set first, so a reentrant call during inject is a no-op.
      injected = true;
      ((WarrantyTicketsInfoFragmentInjector) ((c_2) e_2.a(this)).c()).inject(((WarrantyTicketsInfoFragment) e_2.a(this)));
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
    return layoutInflater.cloneInContext(g_2.d(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cached wrapper is never replaced, so a second attach must come from the same activity.
    d_2.d((((componentContext) == null) || (g_2.e(componentContext) == activity)),
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectOnce();
  }
}
