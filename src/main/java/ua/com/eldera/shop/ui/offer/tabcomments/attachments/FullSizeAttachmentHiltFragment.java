/*
 * Adds dependency injection to a view-model fragment by wrapping its context for its component and
 * injecting members once. Both onAttach overloads attach the superclass first, then build the
 * wrapper and inject. getContext and onGetLayoutInflater both supply wrapped contexts, so lookups
 * from the fragment's code and from its inflated views go through the component.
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

public abstract class FullSizeAttachmentHiltFragment extends BaseViewModelFragment {

  /**
   * Lazily created by initContext and kept afterwards, so reattaching does not rebuild it.
   */
  private ContextWrapper componentContext;

  /**
   * Left at false until initContext runs during the first attach.
   */
  private boolean usesFallbackContext;

  /**
   * Stops the second of the two onAttach calls from injecting again.
   */
  private boolean injected = false;

  /**
   * Package-private, which restricts subclasses to this package.
   */
  FullSizeAttachmentHiltFragment(int layoutResID, int titleResId,
      String screenName) {
    super(layoutResID, titleResId, screenName);
  }

  /**
   * Builds the wrapper only while it is null; every call site runs once the superclass context is
   * present.
   */
  private void initContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), FullSizeAttachmentHiltFragment.this);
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
      // Set ahead of the injection, so a throwing injection will not run again on a later attach.
      injected = true;
      ((FullSizeAttachmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((FullSizeAttachmentFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    // Superclass attach first, so the context that initContext wraps is already set.
    super.onAttach(context);
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Wrapping the inflater's context means inflated views see this fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Passes on first attach or when FragmentComponentManager.findActivity maps the stored context to this same activity;
    // reattaching to a different activity fails.
    Preconditions.checkState(componentContext == null
          || FragmentComponentManager.findActivity(componentContext) == activity,
          "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
