/*
 * Gives the warranty tickets list fragment, built on BaseViewModelFragment, a Hilt-wrapped context
 * and one-time injection. Either attach overload creates the wrapper once and injects once through
 * WarrantyTicketsFragmentInjector. getContext and onGetLayoutInflater then serve wrapped contexts.
 * A later attach must come from the same activity that the stored wrapper leads to.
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

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

public abstract class InjectableWarrantyTicketsFragment extends BaseViewModelFragment {

  private ContextWrapper componentContext;

  /**
   * The constructor is package-private, so only same-package subclasses can extend it; the layout,
   * name resource and page name go straight to the base class.
   */
  InjectableWarrantyTicketsFragment(int layout, int nameRes, String pageName) {
    super(layout, nameRes, pageName);
  }

  /**
   * Stays false until the wrapper is first built, so getContext returns null while the fragment
   * has no context of its own.
   */
  private boolean parentContextAllowed;

  private void ensureContextWrapper() {
    // Only the first call builds the wrapper and reads the flag; later calls keep both, even after
    // a detach.
    if ((componentContext == null)) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      parentContextAllowed = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Yields null after a detach as well, unless the flag read at creation allows the parent
    // context.
    if (((super.getContext() == null) && !parentContextAllowed)) {
      return null;
    }
    ensureContextWrapper();
    return componentContext;
  }

  private boolean injected = false;

  // Runs member injection only on the first attach
  @Override
  protected void inject() {
    if (!injected) {
      // Marking the flag first means a failed injection is never repeated. The double cast assumes
      // the concrete class is WarrantyTicketsFragment and exposes a generated component.
      injected = true;
      ((WarrantyTicketsFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(((WarrantyTicketsFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public void onAttach(Context context) {
    // The overload that runs second finds the wrapper built and injection done, so its calls
    // change nothing.
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // The wrapper is created per call around the base inflater, not taken from componentContext,
    // so inflated views see the fragment's component.
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The check passes on the first attach, when no wrapper exists yet, and throws if a stored
    // wrapper points to a different activity.
    Preconditions.checkState((((componentContext) == null) || (FragmentComponentManager.findActivity(componentContext) == activity)),
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }
}
