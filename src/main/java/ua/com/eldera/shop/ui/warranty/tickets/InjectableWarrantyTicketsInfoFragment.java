/*
 * Gives the warranty tickets info fragment, built on BaseScreenFragment, a Hilt-wrapped context
 * and one-time injection. Attaching creates the wrapper and runs
 * WarrantyTicketsInfoFragmentInjector once. getContext returns that wrapper, and the layout
 * inflater is cloned onto a fresh wrapper. Reattaching to another activity is rejected by a state
 * check.
 */
package ua.com.eldera.shop.ui.warranty.tickets;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.flags.FragmentGetContextFix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

public abstract class InjectableWarrantyTicketsInfoFragment extends BaseScreenFragment {

  private ContextWrapper componentContext;

  /**
   * The constructor is package-private and forwards its arguments untouched; the name resource is
   * an Integer here, so it may be null if the base class accepts that.
   */
  InjectableWarrantyTicketsInfoFragment(int layout, Integer nameRes, String pageName) {
    super(layout, nameRes, pageName);
  }

  /**
   * Read once from the flag beside the wrapper. It decides whether getContext may still return the
   * wrapper when the parent context is null.
   */
  private boolean parentContextAllowed;

  private void initContext() {
    // The null check makes this idempotent: the first caller builds the wrapper and every later
    // caller reuses it.
    if ((componentContext == null)) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      parentContextAllowed = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // With no attach yet, the flag is false and the parent context is null, so the result is null.
    if (((super.getContext() == null) && !parentContextAllowed)) {
      return null;
    }
    initContext();
    return componentContext;
  }

  private boolean injected = false;

  // Runs member injection only on the first attach
  @Override
  protected void inject() {
    if (!injected) {
      // Set ahead of the call, so a throwing injection stays skipped on later attaches. This
      // object is cast to both the holder and WarrantyTicketsInfoFragment.
      injected = true;
      ((WarrantyTicketsInfoFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(((WarrantyTicketsInfoFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public void onAttach(Context context) {
    // Both overloads may run during one attach; the wrapper check and the injected flag keep the
    // second one from doing anything.
    super.onAttach(context);
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // A new wrapper is made on every call and is not stored.
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The check passes when componentContext is null, which is the first attach. It fails when the
    // existing wrapper resolves to a different activity.
    Preconditions.checkState((((componentContext) == null) || (FragmentComponentManager.findActivity(componentContext) == activity)),
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
