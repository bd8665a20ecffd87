/*
 * Injects the TabAll fragment's dependencies and gives it a component-scoped context. On attach,
 * initContext wraps the host context once and records the get-context flag, then inject reaches
 * TabAllFragmentInjector through this object's component and injects it a single time. getContext
 * returns that wrapper, and onGetLayoutInflater wraps its inflater the same way.
 */
package ua.com.eldera.shop.ui.offer.taball;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

public abstract class TabAllFragmentBase extends BaseScreenFragment {
  private ContextWrapper componentContext;

  private boolean disableGetContext;

  private boolean injected = false;

  TabAllFragmentBase(int layoutId, String title) {
    super(layoutId, title);
  }

  private void initContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null before any attach, and after detach unless the flag read at first attach was
    // true, in which case the cached wrapper is still returned.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((TabAllFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectTabAll((TabAllFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Passes on first attach because componentContext is null; a later attach under another
    // activity throws instead of reusing the old wrapper.
    Preconditions.checkState(
        componentContext == null
            || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
