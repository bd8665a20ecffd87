package ua.com.eldera.shop.ui.dialogs.new_comment;

import N5.g_2;

import P5.d_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base for PhotoUploadDialog. injectOnce casts c() to PhotoUploadDialogInjector and P5.e_2.a(this)
 * to PhotoUploadDialog, so both must match.
 */
public abstract class NewCommentHiltDialog extends DialogFragment implements P5.c_2 {

  private ContextWrapper contextWrapper;
  private boolean hasHiltContext;
  private volatile g_2 componentManager;
  private final Object componentLock = new Object();
  private boolean injected = false;

  NewCommentHiltDialog() {
  }

  private void initContext() {
    // Only the first call builds the wrapper and flag. Later calls keep them even if the base
    // context has changed.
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
    // The volatile field and lock make createComponentManager run at most once, even under
    // concurrent calls.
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
    // Returns null while detached, unless an earlier initContext set hasHiltContext; then the
    // cached wrapper is returned.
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
      ((PhotoUploadDialogInjector) c()).injectPhotoUploadDialog((PhotoUploadDialog) P5.e_2.a(this));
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
    // Passes true on first attach, or when g_2.e of the existing wrapper is this same activity.
    d_2.d(
        contextWrapper == null || g_2.e(contextWrapper) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    // Runs after the check, so the check sees the wrapper from any earlier attach.
    initContext();
    injectOnce();
  }
}
