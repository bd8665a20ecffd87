/*
 * Gives the size-chart fragment its injected dependencies and a component-aware context. On attach
 * it creates one ContextWrapper around the host context, reads the get-context flag, and then
 * hands itself once to SizeChartFragmentInjector through the component returned by
 * generatedComponent(). The two onAttach overloads share these steps, and the guards keep them
 * from repeating.
 */
package ua.com.eldera.shop.ui.offer.size_chart;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

public abstract class SizeChartFragmentBase extends BaseViewModelFragment {
  private ContextWrapper componentContext;

  private boolean disableGetContext;

  private boolean injected = false;

  /**
   * Package-private, so only subclasses in this package can extend it; the arguments pass straight
   * to BaseViewModelFragment.
   */
  SizeChartFragmentBase(int contentLayoutId, int titleResId,
      String rozetkaAnalyticsScreenName) {
    super(contentLayoutId, titleResId, rozetkaAnalyticsScreenName);
  }

  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // The flag is read only alongside the first wrapper, so it stays fixed for the life of this
      // instance and governs how getContext behaves after detach.
      disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  protected void inject() {
    // This guard makes the second overload's call a no-op.
    if (!injected) {
      injected = true;
      ((SizeChartFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectSizeChart((SizeChartFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    Preconditions.checkState(
        componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }
}
