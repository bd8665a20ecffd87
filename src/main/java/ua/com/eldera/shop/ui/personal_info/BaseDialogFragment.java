/*
 * Gives the password dialog its dependency graph. The first attach wraps the host context, builds
 * the component manager once and injects the dialog. getContext, the layout inflater and the
 * default ViewModel factory all go through the Hilt wrappers, so the dialog gets its dependencies
 * from the fragment component. Attaching again to a different activity fails the state check.
 */
package ua.com.eldera.shop.ui.personal_info;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base of {@link ChangePasswordDialog}, as Hilt would write it: injects the dialog (its configurations) on the first
 * attach. injectOnce casts generatedComponent() to ChangePasswordDialogInjector.
 */
public abstract class BaseDialogFragment extends DialogFragment implements GeneratedComponentManagerHolder {

  /**
   * Made lazily by initContext from the fragment's own context, and kept after the first attach.
   * The activity check in onAttach(Activity) relies on that.
   */
  private ContextWrapper contextWrapper;
  /**
   * Set from whether FragmentGetContextFix is disabled for that context. When true, getContext
   * still returns the wrapper after the fragment's own context is gone.
   */
  private boolean hasHiltContext;
  private volatile FragmentComponentManager componentManager;
  private final Object componentLock = new Object();
  private boolean injected = false;

  BaseDialogFragment() {
  }

  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public FragmentComponentManager componentManager() {
    if (componentManager == null) {
      // The volatile field and the second null check under the lock make concurrent first calls
      // build only one manager.
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public Context getContext() {
    // Before attach, or after detach with the fix not disabled, there is no context to give.
    // Returning null here keeps initContext from wrapping a null context.
    if (super.getContext() == null && !hasHiltContext) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void injectOnce() {
    // The flag is set before injecting. onAttach(Context) and onAttach(Activity) both call this,
    // so the dialog is injected only once.
    if (!injected) {
      injected = true;
      ((ChangePasswordDialogInjector)generatedComponent()).injectChangePasswordDialog((ChangePasswordDialog)UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // The inflater is cloned over a wrapper of itself, so views inflated for the dialog see the
    // Hilt context.
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater
        .cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // True on first attach, or when FragmentComponentManager.findActivity of the wrapper is the same activity object.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectOnce();
  }
}
