/*
 * Adds dependency injection to a screen fragment through a component-aware context wrapper and a
 * single member injection. Both onAttach overloads attach the superclass first, then build the
 * wrapper and inject. getContext and onGetLayoutInflater each return wrapped contexts, so the
 * fragment's own lookups and its inflated views resolve through the component.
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

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

public abstract class FullSizeNewAttachmentHiltFragment extends BaseScreenFragment {

  /**
   * Created by the first initContext and reused afterwards; nothing here resets it on detach.
   */
  private ContextWrapper componentContext;

  /**
   * Defaults to false and is first assigned when initContext runs at attach.
   */
  private boolean usesFallbackContext;

  /**
   * Ensures the first of the two onAttach calls injects and the second skips.
   */
  private boolean injected = false;

  /**
   * Takes a boxed Integer title id and passes it straight to the superclass; package-private, so
   * subclasses stay in this package.
   */
  FullSizeNewAttachmentHiltFragment(int layoutResID, Integer titleResId,
      String screenName) {
    super(layoutResID, titleResId, screenName);
  }

  /**
   * Only the first call builds the wrapper; each caller runs after the superclass context is set.
   */
  private void initContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), FullSizeNewAttachmentHiltFragment.this);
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
      // Flagged before the call, so an injection that throws is not repeated.
      injected = true;
      ((FullSizeNewAttachmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((FullSizeNewAttachmentFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    // Run the superclass attach before initContext so the context it wraps is non-null.
    super.onAttach(context);
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views receive a context wrapped for this fragment's component through the clone.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Passes on first attach or when FragmentComponentManager.findActivity of the stored context equals this activity; reattaching
    // a retained instance to another activity fails.
    Preconditions.checkState(componentContext == null
          || FragmentComponentManager.findActivity(componentContext) == activity,
          "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
