package ua.com.eldera.shop.ui.dialogs.profile;

import N5.g_2;

import P5.c_2;
import P5.d_2;
import P5.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base for ChangePasswordDialog. injectOnce casts c() to
 * profileinjection.ChangePasswordDialogInjector, so the component must implement it.
 */
public abstract class ChangePasswordHiltDialog extends DialogFragment implements c_2 {

  private ContextWrapper contextWrapper;
  private boolean hasHiltContext;
  private volatile g_2 componentManager;
  private final Object componentLock = new Object();
  private boolean injected = false;

  ChangePasswordHiltDialog() {
  }

  private void initContext() {
    // Built once from the first base context seen. A later, different base context does not
    // replace the wrapper.
    if (contextWrapper == null) {
      contextWrapper = g_2.b(super.getContext(), this);
      hasHiltContext = J5.a_2.a(super.getContext());
    }
  }

  @Override
  public final Object c() {
    return getComponentManager().c();
  }

  public final g_2 getComponentManager() {
    // Double-checked locking on the volatile field means concurrent callers share one
    // createComponentManager result.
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
    // A detached dialog yields null, unless hasHiltContext was set earlier; then the old wrapper
    // is returned.
    if (super.getContext() == null && !hasHiltContext) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  protected g_2 createComponentManager() {
    return new g_2(this);
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return M5.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  protected void injectOnce() {
    // Both onAttach overloads reach here. The flag limits injection to one run per instance.
    if (!injected) {
      injected = true;
      ((profileinjection.ChangePasswordDialogInjector)c()).injectChangePasswordDialog((ChangePasswordDialog)e_2.a(this));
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
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater
        .cloneInContext(g_2.d(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // True on first attach, or when g_2.e of the wrapper is the same activity object.
    d_2.d(
        contextWrapper == null || g_2.e(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    // Ordered after the check so an existing wrapper is compared, not a fresh one.
    initContext();
    injectOnce();
  }
}
