/*
 * Gives a view-model fragment dependency injection by wrapping its context for its component and
 * injecting members once. Each onAttach overload attaches the superclass first, then builds the
 * wrapper and injects. getContext and onGetLayoutInflater both hand out wrapped contexts, so
 * lookups from the fragment's code or its inflated views reach the component.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.answer;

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

public abstract class AnswerHiltFragment extends BaseViewModelFragment {

  /**
   * Created on the first initContext and kept for the instance's lifetime, even across detach.
   */
  private ContextWrapper componentContext;

  /**
   * Holds its default false until initContext first runs.
   */
  private boolean usesFallbackContext;

  /**
   * Keeps injection to one run even though both onAttach overloads call inject.
   */
  private boolean injected = false;

  /**
   * Package-private, so only same-package subclasses can call it.
   */
  AnswerHiltFragment(int layoutResID, int titleResId, String screenName) {
    super(layoutResID, titleResId, screenName);
  }

  /**
   * Idempotent because of the null check; callers always have the superclass context set by the
   * time it runs.
   */
  private void initContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), AnswerHiltFragment.this);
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
      // Set before the injection call, so an injection that throws is not attempted again.
      injected = true;
      ((AnswerInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((AnswerFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    // Attach the superclass first so initContext sees a non-null super.getContext().
    super.onAttach(context);
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get the component-wrapped context through this clone.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fails when the stored context's FragmentComponentManager.findActivity result differs from the new activity, meaning this
    // instance was kept across activities.
    Preconditions.checkState(componentContext == null
          || FragmentComponentManager.findActivity(componentContext) == activity,
          "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
