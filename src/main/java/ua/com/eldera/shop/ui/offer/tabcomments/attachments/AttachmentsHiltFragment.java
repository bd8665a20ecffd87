/*
 * Wires a view-model fragment into dependency injection by wrapping its context for its component
 * and injecting members once. Each onAttach overload attaches the superclass first, then builds
 * the wrapper and injects. getContext and the layout inflater both return wrapped contexts, so the
 * fragment and its inflated views resolve through the component.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.attachments;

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

public abstract class AttachmentsHiltFragment extends BaseViewModelFragment {

  /**
   * Assigned once by initContext and never reset, so a reattach keeps the same wrapper.
   */
  private ContextWrapper componentContext;

  /**
   * False by default until initContext sets it at first attach.
   */
  private boolean usesFallbackContext;

  /**
   * Since both onAttach overloads call inject, this flag lets only the first call inject.
   */
  private boolean injected = false;

  /**
   * Package-private constructor, so any subclass must sit in this package.
   */
  AttachmentsHiltFragment(int layoutResID, int titleResId, String screenName) {
    super(layoutResID, titleResId, screenName);
  }

  /**
   * The null check means only the first call builds the wrapper; each call site runs after the
   * superclass context is available.
   */
  private void initContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), AttachmentsHiltFragment.this);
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
      // Marked before the call, so if injection throws, later attaches skip it.
      injected = true;
      ((AttachmentsInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((AttachmentsFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    // The superclass must attach first or super.getContext() would still be null inside
    // initContext.
    super.onAttach(context);
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater gives inflated views the component-wrapped context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Holds on first attach or when FragmentComponentManager.findActivity of the stored context is this activity; a retained
    // fragment moving to another activity fails.
    Preconditions.checkState(componentContext == null
          || FragmentComponentManager.findActivity(componentContext) == activity,
          "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
