/*
 * Gives the warranty ticket screen fragment a Hilt-wrapped context and one-time dependency
 * injection on top of BaseScreenFragment. Attaching builds the wrapped context once and injects
 * once through the WarrantyTicketFragmentInjector entry point. After that, getContext and the
 * layout inflater hand out wrapped contexts. Reattaching is allowed only to the same activity.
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

public abstract class InjectableWarrantyTicketFragment extends BaseScreenFragment {

  private ContextWrapper componentContext;

  /**
   * The constructor is package-private, so only subclasses in this package can extend it; all
   * three arguments pass to BaseScreenFragment unchanged.
   */
  InjectableWarrantyTicketFragment(int layoutRes, Integer screenNameRes, String pageName) {
    super(layoutRes, screenNameRes, pageName);
  }

  /**
   * Set when the wrapper is first built. While false, getContext returns null whenever the
   * fragment's own context is null.
   */
  private boolean parentContextAllowed;

  private void initContext() {
    // The wrapper is built once and kept across later attaches; onAttach(Activity) refuses a
    // different activity so this stale wrapper is never served for it.
    if ((componentContext == null)) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      parentContextAllowed = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before the first attach the flag is still false, so this returns null rather than building a
    // wrapper around a null context.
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
      // The flag is set before the call, so an injection that throws is not retried later. The
      // casts need this object to be a GeneratedComponentManagerHolder and a
      // WarrantyTicketFragment.
      injected = true;
      ((WarrantyTicketFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(((WarrantyTicketFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public void onAttach(Context context) {
    // Both attach overloads build the wrapper and inject. The null check and the injected flag
    // make whichever runs second do nothing.
    super.onAttach(context);
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Each call makes a fresh wrapper around this inflater, separate from componentContext.
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get the context from FragmentComponentManager.createContextWrapper, not the base inflater's.
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // On the first attach componentContext is null and the check passes. Later it fails if the
    // stored wrapper leads to another activity.
    Preconditions.checkState((((componentContext) == null) || (FragmentComponentManager.findActivity(componentContext) == activity)),
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
