/*
 * Adds dependency injection to a fragment by wrapping its context in a component-aware wrapper and
 * running member injection once. Both onAttach overloads let the superclass attach first, then
 * build the wrapper and inject. getContext and the layout inflater hand out wrapped contexts, so
 * the fragment's code and its inflated views see the component.
 */
package ua.com.eldera.shop.ui.offer.tabcharacteristics;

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

public abstract class TabCharacteristicsHiltFragment extends BaseScreenFragment {

  /**
   * Built once and never cleared here, so a reattach reuses the same wrapper.
   */
  private ContextWrapper componentContext;

  /**
   * Only set inside initContext, so it stays false until the first attach.
   */
  private boolean usesFallbackContext;

  /**
   * Both onAttach overloads call inject, and this flag makes the second call a no-op.
   */
  private boolean injected = false;

  /**
   * Package-private, so subclasses must live in this package.
   */
  TabCharacteristicsHiltFragment(int layoutResID, String screenName) {
    super(layoutResID, screenName);
  }

  /**
   * Every caller reaches this with the superclass context already set; the null check keeps repeat
   * calls from rebuilding the wrapper.
   */
  private void initContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), TabCharacteristicsHiltFragment.this);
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
      // The flag is set before injecting, so a failed injection is not retried on a later attach.
      injected = true;
      ((TabCharacteristicsInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((TabCharacteristicsFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    // Superclass attach must run first so super.getContext() is non-null when initContext reads
    // it.
    super.onAttach(context);
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through the clone resolve to a wrapper for this fragment's component, not the
    // plain inflater context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Passes on first attach or when FragmentComponentManager.findActivity of the stored context is this same activity; a retained
    // fragment reattached elsewhere fails here.
    Preconditions.checkState(componentContext == null
          || FragmentComponentManager.findActivity(componentContext) == activity,
          "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
