/*
 * Hilt base for PushFragment: each onAttach overload builds a context wrapper, then injects fields
 * through PushInjector. getContext and the cloned layout inflater return that wrapper, so later
 * context requests and inflated views use it.
 */
package ua.com.eldera.shop.ui.developer;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

public abstract class PushFragmentBase
    extends BaseScreenFragment {

  /**
   * Created once by initContext; later getContext calls reuse it.
   */
  private ContextWrapper contextWrapper;

  /**
   * Holds whether the get-context fix is disabled; getContext reads it.
   */
  private boolean hiltContext;

  private boolean injected = false;

  PushFragmentBase(int layoutId, Integer titleResId, String screenName) {
    super(layoutId, titleResId, screenName);
  }

  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Unattached, with the flag still false, this yields null rather than a wrapper.
    if (super.getContext() == null && !hiltContext) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  // Runs member injection through the generated component only once.
  @Override
  protected void inject() {
    if (!injected) {
      // Set first so that a repeated onAttach does not inject twice.
      injected = true;
      ((PushInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((PushFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The clone gives inflated views a wrapper linked to this fragment.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // An existing wrapper must point at the same activity, or the check fails.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
