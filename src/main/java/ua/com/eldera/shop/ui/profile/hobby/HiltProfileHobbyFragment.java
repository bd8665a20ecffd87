/*
 * Base class for a view-model fragment that hooks into Hilt's fragment component. Attaching builds
 * a ContextWrapper around the base context and then injects members once through
 * ProfileHobbyEntryPoint, in that order. getContext hands back the wrapper while the fragment is
 * attached, and onGetLayoutInflater clones the inflater around a component wrapper so inflated
 * views share the component.
 */
package ua.com.eldera.shop.ui.profile.hobby;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

public abstract class HiltProfileHobbyFragment extends BaseViewModelFragment {
  private ContextWrapper componentContext;

  private boolean disableGetContext;

  HiltProfileHobbyFragment(int layoutResId, int toolbarTitleId, String viewModelKey) {
    super(layoutResId, toolbarTitleId, viewModelKey);
  }

  /**
   * Lazily creates the wrapper once; the flag captured alongside it controls what getContext does
   * after the fragment detaches.
   */
  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Null base context means not attached, so null is returned unless the fix is disabled.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  private boolean injected = false;

  // Injects the fragment's members only once.
  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((ProfileHobbyEntryPoint) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((ProfileHobbyFragment) UnsafeCasts.unsafeCast(this));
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
    // The inflater from super is cloned rather than changed, with a wrapper that ties inflated
    // views to this fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapperContext = this.componentContext;
    // Reattaching with a wrapper built for another activity throws, since the wrapper would point
    // at the old one.
    Preconditions.checkState(wrapperContext == null || FragmentComponentManager.findActivity(wrapperContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }
}
