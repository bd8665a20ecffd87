package ua.com.eldera.shop.ui.dialogs.wallet;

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
 * Base for NewCardDialog. injectOnce casts c() to walletinjection.NewCardDialogInjector and
 * P5.e_2.a(this) to NewCardDialog.
 */
public abstract class NewCardHiltDialog extends DialogFragment implements c_2 {

  private ContextWrapper contextWrapper;
  private boolean hasHiltContext;
  private volatile g_2 componentManager;
  private final Object componentLock = new Object();
  private boolean injected = false;

  NewCardHiltDialog() {
  }

  private void initContext() {
    // The first call fixes the wrapper and hasHiltContext. Later calls leave both unchanged.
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
    // The volatile read skips the lock once set. The second check keeps createComponentManager to
    // one call.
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
    // Returns null when detached and no Hilt context was recorded; otherwise returns the cached
    // wrapper.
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
    if (!injected) {
      injected = true;
      ((walletinjection.NewCardDialogInjector)c()).injectNewCardDialog((NewCardDialog)e_2.a(this));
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
    // Views inflated through this inflater see the context from g_2.d, not the raw one.
    return inflater
        .cloneInContext(g_2.d(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Holds on first attach, or when the wrapper's g_2.e result is this same activity.
    d_2.d(
        contextWrapper == null || g_2.e(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    // Must follow the check, or the comparison would use a wrapper built just now.
    initContext();
    injectOnce();
  }
}
