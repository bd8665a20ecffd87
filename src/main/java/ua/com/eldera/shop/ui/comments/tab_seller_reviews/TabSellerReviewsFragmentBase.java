/*
 * Hilt base for TabSellerReviewsFragment: each onAttach overload creates a context wrapper first
 * and then injects fields through TabSellerReviewsInjector. getContext and the cloned layout
 * inflater then return that wrapper, so code and views that ask this fragment for a context get it
 * instead of the plain host context.
 */
package ua.com.eldera.shop.ui.comments.tab_seller_reviews;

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

public abstract class TabSellerReviewsFragmentBase
    extends BaseScreenFragment {

  /**
   * Created lazily by initContext and kept for the object's lifetime.
   */
  private ContextWrapper contextWrapper;

  /**
   * Stores whether the get-context fix is disabled; getContext consults it.
   */
  private boolean hiltContext;

  private boolean injected = false;

  TabSellerReviewsFragmentBase(int layoutId, String screenName) {
    super(layoutId, screenName);
  }

  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before attach the flag is false, so a missing base context yields null rather than a
    // wrapper.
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
      // Flipped first so the second onAttach overload does not inject again.
      injected = true;
      ((TabSellerReviewsInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((TabSellerReviewsFragment) UnsafeCasts.unsafeCast(this));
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
    // The clone carries a wrapper tied to this fragment into every inflated view.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Reattaching with a cached wrapper is allowed only when it resolves to the same activity.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
