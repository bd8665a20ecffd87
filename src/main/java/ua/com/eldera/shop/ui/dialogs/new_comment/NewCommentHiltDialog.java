/*
 * Base DialogFragment that performs Hilt field injection for its subclass. On attach it builds a
 * wrapped context through FragmentComponentManager, lazily creates one component manager, and
 * casts that manager's component to PhotoUploadDialogInjector to inject exactly once. getContext
 * and onGetLayoutInflater hand out wrapped contexts instead of the raw host context, and the
 * default ViewModel factory is routed through Hilt's fragment factory.
 */
package ua.com.eldera.shop.ui.dialogs.new_comment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.internal.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base for PhotoUploadDialog. injectOnce casts generatedComponent() to PhotoUploadDialogInjector and UnsafeCasts.unsafeCast(this)
 * to PhotoUploadDialog, so both must match.
 */
public abstract class NewCommentHiltDialog extends DialogFragment implements GeneratedComponentManagerHolder {

  /**
   * Created once by initContext from the context seen at first attach and never reset, so later
   * getContext calls return this same wrapper.
   */
  private ContextWrapper contextWrapper;
  /**
   * Captured alongside the wrapper; when true, getContext keeps returning the wrapper even after
   * the fragment's own context has become null.
   */
  private boolean hasHiltContext;
  /**
   * volatile so a manager published under componentLock is seen fully built by threads that skip
   * the lock on the fast path.
   */
  private volatile FragmentComponentManager componentManager;
  private final Object componentLock = new Object();
  private boolean injected = false;

  NewCommentHiltDialog() {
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
    if (!injected) {
      // Set before the call, so when super.onAttach(Context) itself reaches the Activity overload,
      // or both overloads run, injection happens only once.
      injected = true;
      ((PhotoUploadDialogInjector) generatedComponent()).injectPhotoUploadDialog((PhotoUploadDialog) UnsafeCasts.unsafeCast(this));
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
    // Views inflated through the returned inflater get a Hilt wrapper around the inflater's
    // context.
    return inflater
        .cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Passes true on first attach, or when FragmentComponentManager.findActivity of the existing wrapper is this same activity.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    initContext();
    injectOnce();
  }
}
