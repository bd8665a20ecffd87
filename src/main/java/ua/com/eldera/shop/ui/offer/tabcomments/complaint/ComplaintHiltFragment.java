/*
 * Gives a view-model fragment dependency injection through a component-aware context wrapper and a
 * single member injection. Each onAttach overload lets the superclass attach, then builds the
 * wrapper and injects. getContext and the layout inflater both return wrapped contexts, so the
 * fragment's code and its inflated views reach the component.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.complaint;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

public abstract class ComplaintHiltFragment extends BaseViewModelFragment {

  /**
   * Made once by initContext and not cleared here, so it outlives a detach.
   */
  private ContextWrapper componentContext;

  /**
   * Keeps its default false until initContext first assigns it.
   */
  private boolean usesFallbackContext;

  /**
   * Makes inject run once although both onAttach overloads invoke it.
   */
  private boolean injected = false;

  /**
   * Package-private, so extending classes must be in this package.
   */
  ComplaintHiltFragment(int layoutResID, int titleResId, String screenName) {
    super(layoutResID, titleResId, screenName);
  }

  /**
   * Guarded by the null check so repeat calls do nothing; callers reach it only after the
   * superclass context exists.
   */
  private void initContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), ComplaintHiltFragment.this);
      usesFallbackContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  // Before attachment there is no context unless the fallback is enabled.
  @Override
  public Context getContext() {
    if (super.getContext() == null && !usesFallbackContext) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Set before injecting, so an injection failure is not retried when onAttach runs again.
      injected = true;
      ((ComplaintInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((ComplaintFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    // The superclass attaches first so super.getContext() is ready for initContext.
    super.onAttach(context);
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The clone's wrapped context lets inflated views resolve this fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Passes on first attach or when FragmentComponentManager.findActivity of the stored context is this activity; a fragment kept
    // across activities fails the check.
    Preconditions.checkState(componentContext == null
          || FragmentComponentManager.findActivity(componentContext) == activity,
          "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
