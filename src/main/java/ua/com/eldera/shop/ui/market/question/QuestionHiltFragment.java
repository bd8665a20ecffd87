/*
 * Base class for QuestionFragment that wraps the fragment's context in a component context and
 * injects the fragment through QuestionInjector. Both onAttach overloads follow the same order:
 * base attach, build the wrapper, inject. Two flags keep the wrapper and the injection one-time,
 * even if several attach callbacks run. The wrapper is also used to clone the layout inflater, so
 * views resolve through the fragment component.
 */
package ua.com.eldera.shop.ui.market.question;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

public abstract class QuestionHiltFragment extends BaseViewModelFragment {
  /**
   * Assigned only inside ensureComponentContext, and only while it is still null.
   */
  private ContextWrapper componentContext;

  private boolean isHiltContext;

  private boolean injected = false;

  QuestionHiltFragment(int layoutId, int title, String screenName) {
    super(layoutId, title, screenName);
  }

  @Override
  public Context getContext() {
    // Returns null only when there is no host context and the flag has not been set. Otherwise it
    // returns the wrapper, building it first if needed.
    if (super.getContext() == null && !isHiltContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  private void ensureComponentContext() {
    if (componentContext == null) {
      // The wrapper is built from super.getContext(), so this has to run after the base onAttach
      // has set the host.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      isHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  // Injects the fragment through the generated component only once.
  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((QuestionInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectQuestion((QuestionFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    // The base attach runs first so that super.getContext() is non-null when the wrapper is
    // created below.
    super.onAttach(activity);
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    // The framework's onAttach(Context) can dispatch to onAttach(Activity), so both overloads may
    // run for one attach. The null check and the injected flag make the second pass a no-op.
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // A clone of the inflater bound to a component wrapper, so views inflated for this fragment
    // see the fragment component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
