/*
 * Wraps NewCardDialog in a Hilt-aware DialogFragment base. Each onAttach overload first ensures
 * the context wrapper exists and then injects; injectOnce obtains the fragment component from a
 * FragmentComponentManager created on first use and passes the dialog to
 * walletinjection.NewCardDialogInjector. contextWrapper, hasHiltContext, componentManager and
 * injected are the shared state, each set once and never cleared.
 */
package ua.com.eldera.shop.ui.dialogs.wallet;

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
 * Base for NewCardDialog. injectOnce casts generatedComponent() to walletinjection.NewCardDialogInjector and
 * UnsafeCasts.unsafeCast(this) to NewCardDialog.
 */
public abstract class NewCardHiltDialog extends DialogFragment implements GeneratedComponentManagerHolder {

  private ContextWrapper contextWrapper;
  private boolean hasHiltContext;
  private volatile FragmentComponentManager componentManager;
  /**
   * Guards creation only; reads after creation go through the volatile field without locking.
   */
  private final Object componentLock = new Object();
  private boolean injected = false;

  NewCardHiltDialog() {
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
    // Example: after detach super.getContext() is null; with hasHiltContext false this returns
    // null, with it true it returns the wrapper from the first attach.
    if (super.getContext() == null && !hasHiltContext) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  protected FragmentComponentManager createComponentManager() {
    // Returns a new manager bound to this fragment; componentManager stores it so
    // generatedComponent always reads the same one.
    return new FragmentComponentManager(this);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void injectOnce() {
    // The flag goes up before injection, so a second attach through either overload skips the cast
    // and the injection entirely.
    if (!injected) {
      injected = true;
      ((walletinjection.NewCardDialogInjector)generatedComponent()).injectNewCardDialog((NewCardDialog)UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    // super.onAttach(Context) can call onAttach(Activity) when the host has an activity, so that
    // path usually injects first and this call finds injected already true.
    super.onAttach(context);
    initContext();
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this inflater see the context from FragmentComponentManager.createContextWrapper, not the raw one.
    return inflater
        .cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Holds on first attach, or when the wrapper's FragmentComponentManager.findActivity result is this same activity.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectOnce();
  }
}
