package ua.com.eldera.shop.ui.checkout.delivery;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.flags.FragmentGetContextFix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

/** Base Hilt injected class for {@linkplain DeliveryFragment}. */
public abstract class DeliveryFragmentBase extends BaseScreenFragment {
  private ContextWrapper componentContext;

  /**
   * Set before injectFragment runs, so the two onAttach overloads inject only once.
   */
  private boolean injected = false;

  private boolean contextFixDisabled;

  DeliveryFragmentBase(int layoutRes, String screenName) {
    super(layoutRes, screenName);
  }

  private void initContext() {
    // Only the first call builds the wrapper and reads the flag; later attaches reuse both.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /** Don't override unless you have a really good idea of the consequences! */
  @Override public Context getContext() {
    // Until the first attach the flag is false, so a detached fragment reports null.
    if (super.getContext() == null && !contextFixDisabled) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((DeliveryInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectFragment((DeliveryFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  /** Don't override unless you have a really good idea of the consequences! */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    inject();
  }

  /** Don't override unless you have a really good idea of the consequences! */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /** Don't override unless you have a really good idea of the consequences! */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Read before initContext, so the check compares the new activity with the wrapper from any
    // earlier attach.
    ContextWrapper componentContext = this.componentContext;
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
