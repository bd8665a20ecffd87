/*
 * Hilt base for ComparisonFragment on top of BaseViewModelFragment: each onAttach overload builds
 * a context wrapper and then injects fields through ComparisonFragmentInjector. Once built,
 * getContext and the cloned layout inflater return that wrapper, so later context requests go
 * through it.
 */
package ua.com.eldera.shop.ui.comparison;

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

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

public abstract class ComparisonFragmentBase
    extends BaseViewModelFragment {

  /**
   * Built on the first initContextWrapper call and reused afterwards.
   */
  private ContextWrapper contextWrapper;

  /**
   * Records whether the get-context fix is disabled; getContext reads it.
   */
  private boolean hiltContext;

  private boolean injected = false;

  ComparisonFragmentBase(int layoutId, int titleResId, String screenName) {
    super(layoutId, titleResId, screenName);
  }

  private void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Unattached, and with the flag still false, the method answers null instead of wrapping
    // nothing.
    if (super.getContext() == null && !hiltContext) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  // Runs member injection through the generated component only once.
  @Override
  protected void inject() {
    if (!injected) {
      // Marked before injecting so a second onAttach overload skips the work.
      injected = true;
      ((ComparisonFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((ComparisonFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get a wrapper linked to this fragment, not the bare inflater context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // A cached wrapper must resolve to the activity now attaching; any other activity fails the
    // check.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    inject();
  }
}
