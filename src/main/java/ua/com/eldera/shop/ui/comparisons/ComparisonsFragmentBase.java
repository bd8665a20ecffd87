/*
 * Hilt base for ComparisonsFragment on top of BaseViewModelFragment: both onAttach overloads build
 * the context wrapper before injecting through ComparisonsInjector. getContext and the cloned
 * layout inflater then supply that wrapper, so later callers and inflated views see it.
 */
package ua.com.eldera.shop.ui.comparisons;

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

public abstract class ComparisonsFragmentBase
    extends BaseViewModelFragment {

  /**
   * Lazily created by initContextWrapper and not cleared in this class.
   */
  private ContextWrapper contextWrapper;

  /**
   * Whether the get-context fix is disabled, captured alongside the wrapper.
   */
  private boolean hiltContext;

  private boolean injected = false;

  ComparisonsFragmentBase(int layoutId, int titleResId, String screenName) {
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
    // Returns null while there is no base context and the flag is still false.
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
      // Set ahead of the call so repeated onAttach calls inject only once.
      injected = true;
      ((ComparisonsInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((ComparisonsFragment) UnsafeCasts.unsafeCast(this));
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
    // The cloned inflater hands views a wrapper bound to this fragment.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // A second attach must come from the same activity the existing wrapper points at.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    inject();
  }
}
