package ua.com.eldera.shop.ui.recent;

import P5.c_2;
import P5.d_2;
import P5.e_2;

import J5.a_2;
import N5.g_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Unlike the fragment bases, this class implements c_2 itself and owns its component manager.
 */
public abstract class ChooseSectionsDialogBase extends DialogFragment implements c_2 {
  private boolean hasParentContext;

  // Created lazily under componentLock (double-checked locking).
  private volatile g_2 manager;

  private final Object componentLock = new Object();

  private ContextWrapper contextWrapper;

  private boolean injected = false;

  /**
   * Only the first call has an effect; the wrapper keeps its first context.
   */
  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = g_2.b(super.getContext(), this);
      hasParentContext = a_2.a(super.getContext());
    }
  }

  @Override
  public final Object c() {
    return componentManager().c();
  }

  public final g_2 componentManager() {
    // The second check under the lock stops two threads from each creating a manager.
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
    return M5.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Protected so that subclasses can replace it; componentManager calls it at most once per
   * instance.
   */
  protected g_2 createComponentManager() {
    return new g_2(this);
  }

  protected void injectOnce() {
    // The flag is set before inject, so repeated onAttach calls never inject twice.
    if (!injected) {
      injected = true;
      ((ChooseSectionsDialogInjector) c()).inject((ChooseSectionsDialog) e_2.a(this));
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
    return superLayoutInflater.cloneInContext(g_2.d(superLayoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // This passes on the first attach, or when reattached to the same activity.
    d_2.d(contextWrapper == null || g_2.e(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    injectOnce();
  }
}
