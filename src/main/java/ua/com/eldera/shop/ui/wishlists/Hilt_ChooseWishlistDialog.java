/*
 * Ties ChooseWishlistDialog to Hilt. On attach it wraps the host context in a component context,
 * then injects the dialog's members once through ChooseWishlistDialogInjector. The injector is
 * taken from the fragment component of a manager that componentManager creates lazily. getContext
 * and the layout inflater hand out wrapped contexts, so lookups and views made from the dialog
 * reach that same component. Both onAttach overloads run the same context-then-inject steps, and
 * each step is guarded so it takes effect once.
 */
package ua.com.eldera.shop.ui.wishlists;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_ChooseWishlistDialog extends DialogFragment implements GeneratedComponentManagerHolder {

  /**
   * Context wrapper returned from {@link #getContext()}, created on first attach.
   */
  private ContextWrapper componentContext;

  /**
   * Read together with the wrapper at first attach. When true, getContext keeps returning the
   * wrapper after the dialog is detached.
   */
  private boolean disableGetContextFix;

  /**
   * Set once the members of this dialog have been injected.
   */
  private boolean injected = false;

  /**
   * Volatile so that the double-checked creation in componentManager hands other threads a fully
   * built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Package-private, so only classes in this package, such as ChooseWishlistDialog, can extend it.
   */
  Hilt_ChooseWishlistDialog() {
    super();
  }

  /**
   * Runs only while no wrapper exists. The wrapper and the flag are fixed from the first attach
   * onward.
   */
  private void initializeContext() {
    if (this.componentContext == null) {
      this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final FragmentComponentManager componentManager() {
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
    // Once detached, super.getContext() is null. Unless the fix is disabled, this returns null
    // like a plain fragment would, rather than the wrapper kept from before.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Lets view models be built by Hilt's factory, which is built around the fragment's own
    // default factory.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Called once, from componentManager, under the lock.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    // The flag is set before injecting, so the second onAttach overload does not inject again.
    if (!injected) {
      injected = true;
      // The cast works because the entry point is installed in FragmentComponent. The next line
      // requires this object to be a ChooseWishlistDialog.
      ChooseWishlistDialogInjector injector = (ChooseWishlistDialogInjector) generatedComponent();
      injector.inject((ChooseWishlistDialog) UnsafeCasts.unsafeCast(this));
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
    // Wraps the clone's context with this dialog, so inflated views can reach its component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // Fails when the dialog is attached again to a different activity, because the kept wrapper
    // would still point to the old one.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContext();
    inject();
  }
}
