/*
 * Gives a view-model fragment dependency injection by wrapping its context for its component and
 * injecting members once. Each onAttach overload attaches the superclass first, then builds the
 * wrapper and injects. getContext and the layout inflater both hand out wrapped contexts, so
 * component lookups work from the fragment's code and its inflated views.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.new_comment;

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

public abstract class NewCommentHiltFragment extends BaseViewModelFragment {

  /**
   * Set once in initContext and retained, so a later reattach finds it already built.
   */
  private ContextWrapper componentContext;

  /**
   * Remains false until initContext first runs.
   */
  private boolean usesFallbackContext;

  /**
   * Prevents a second injection when the other onAttach overload also calls inject.
   */
  private boolean injected = false;

  /**
   * Package-private, so only classes in this package can subclass it.
   */
  NewCommentHiltFragment(int layoutResID, int titleResId, String screenName) {
    super(layoutResID, titleResId, screenName);
  }

  /**
   * The null check skips the rebuild on later calls; callers run only once the superclass context
   * is set.
   */
  private void initContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), NewCommentHiltFragment.this);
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
      // Set before the injection runs, so a failed injection is not tried again.
      injected = true;
      ((NewCommentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((NewCommentFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    // The superclass attach comes first so initContext wraps a real context.
    super.onAttach(context);
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater passes the component-wrapped context to inflated views.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Holds on first attach or when FragmentComponentManager.findActivity of the stored context is this activity; reattaching to a
    // different activity fails.
    Preconditions.checkState(componentContext == null
          || FragmentComponentManager.findActivity(componentContext) == activity,
          "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
