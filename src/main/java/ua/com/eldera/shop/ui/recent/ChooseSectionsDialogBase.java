/*
 * Adds injection to a DialogFragment by holding its own FragmentComponentManager, created lazily
 * and shared across threads through a lock. Attaching calls initContext and then injectOnce, which
 * fetches this dialog's component and injects ChooseSectionsDialog once through
 * ChooseSectionsDialogInjector. getContext, onGetLayoutInflater and the default ViewModel factory
 * all route through component-aware replacements for the DialogFragment defaults.
 */
package ua.com.eldera.shop.ui.recent;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Unlike the fragment bases, this class implements GeneratedComponentManagerHolder itself and owns its component manager.
 */
public abstract class ChooseSectionsDialogBase extends DialogFragment implements GeneratedComponentManagerHolder {
  /**
   * Set from FragmentGetContextFix when the wrapper is built; if true, getContext keeps returning
   * the wrapper after detach.
   */
  private boolean hasParentContext;

  // Created lazily under componentLock (double-checked locking).
  private volatile FragmentComponentManager manager;

  private final Object componentLock = new Object();

  private ContextWrapper contextWrapper;

  private boolean injected = false;

  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * The second null check inside the lock stops two threads that both saw null from each creating
   * a manager; volatile makes the assigned manager visible to the outer, unlocked check.
   */
  public FragmentComponentManager componentManager() {
    if (manager == null) {
      synchronized (componentLock) {
        if (manager == null) {
          manager = createComponentManager();
        }
      }
    }
    return manager;
  }

  @Override public Context getContext() {
    if (super.getContext() == null && !hasParentContext) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the superclass factory to DefaultViewModelFactories as the delegate, so ViewModel
    // creation goes through the dialog's component.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Overridable hook; componentManager calls it at most once per instance.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void injectOnce() {
    if (!injected) {
      injected = true;
      ((ChooseSectionsDialogInjector) generatedComponent()).inject((ChooseSectionsDialog) UnsafeCasts.unsafeCast(this));
    }
  }

  ChooseSectionsDialogBase() {
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater superLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return superLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(superLayoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    injectOnce();
  }
}
