/*
 * Gives the web fragment, built on BaseViewModelFragment, a Hilt-wrapped context and one-time
 * injection. Either attach overload builds the wrapper once and injects once through
 * WebFragmentInjector. Afterward getContext returns the stored wrapper, and the layout inflater is
 * cloned onto a new wrapper per call. An attach from a different activity than the wrapper's fails
 * a state check.
 */
package ua.com.eldera.shop.ui.web;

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

public abstract class InjectableWebFragment extends BaseViewModelFragment {

  private ContextWrapper componentContext;

  /**
   * The constructor is package-private, so subclasses must live in this package; the layout, title
   * resource and page name pass to the base unchanged.
   */
  InjectableWebFragment(int layoutRes, int screenTitleRes, String pageName) {
    super(layoutRes, screenTitleRes, pageName);
  }

  /**
   * False until the wrapper is first built, so getContext returns null before the first attach.
   */
  private boolean parentContextAllowed;

  private void ensureContextWrapper() {
    // Only the first call creates the wrapper and samples the flag; both values persist for the
    // fragment's life.
    if ((componentContext == null)) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      parentContextAllowed = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // A detached fragment also gets null here unless the flag, read at wrapper creation, allows
    // returning the wrapper.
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
      // The flag is flipped before injecting, so a failure is not retried on the next attach. The
      // casts require this object to be a WebFragment and a component holder.
      injected = true;
      ((WebFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(((WebFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public void onAttach(Context context) {
    // Whichever attach overload runs second finds the wrapper present and injection done.
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is cloned onto a fresh wrapper around itself, so views inflated for this
    // fragment use its component.
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // On the first attach componentContext is null, so the check passes. Afterward it fails if the
    // wrapper resolves to another activity.
    Preconditions.checkState((((componentContext) == null) || (FragmentComponentManager.findActivity(componentContext) == activity)),
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }
}
