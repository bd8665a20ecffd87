package ua.com.eldera.shop.ui.dialogs.checkout;

import contextfix.ActivityContextChecks;

import componentmanager.ComponentContexts;

import components.ComponentLookup;
import components.GeneratedComponentHolder;
import components.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import viewmodel.HiltViewModelFactoryWrapper;

/**
 * Base for the dialog: supplies a component-backed context and injects members once, on first
 * attach.
 */
public abstract class Hilt_CertificateDialog extends DialogFragment implements GeneratedComponentHolder {

  /**
   * Context wrapper returned from {@link #getContext()}, created on first attach.
   */
  private ContextWrapper componentContext;

  /**
   * Set from the first attach context; when it is an activity context, getContext keeps returning
   * the wrapper after the host is gone.
   */
  private boolean disableGetContextFix;

  /**
   * Set once the members of this dialog have been injected.
   */
  private boolean injected = false;

  /**
   * Volatile so the double-checked creation publishes a fully built manager to other threads.
   */
  private volatile ComponentContexts componentManager;

  private final Object componentManagerLock = new Object();

  Hilt_CertificateDialog() {
    super();
  }

  private void initializeContext() {
    if (this.componentContext == null) {
      this.componentContext = ComponentContexts.create(super.getContext(), this);
      disableGetContextFix = ActivityContextChecks.isActivityContext(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ComponentContexts componentManager() {
    // Double-checked lazy creation of the component manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return HiltViewModelFactoryWrapper.createViewModelFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected ComponentContexts createComponentManager() {
    return new ComponentContexts(this);
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting, so both onAttach overloads together inject only once; a failed
      // injection is not retried.
      injected = true;
      CertificateDialogInjector injector = (CertificateDialogInjector) generatedComponent();
      injector.injectCertificateDialog((CertificateDialog) ComponentLookup.lookup(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(ComponentContexts.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // Checked before initializeContext: the stored wrapper is never replaced, so a repeat attach
    // must come from the same activity.
    Preconditions.checkState(wrapper == null || ComponentContexts.getActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContext();
    inject();
  }
}
