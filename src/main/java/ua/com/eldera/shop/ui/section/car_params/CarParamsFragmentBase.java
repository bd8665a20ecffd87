/*
 * Connects CarParamsFragment to the fragment dependency component on top of the layout, menu and
 * title setup of BaseViewModelFragment. On attach, either onAttach overload wraps the host context
 * once in a component context wrapper and then injects through CarParamsFragmentInjector.
 * getContext then returns that cached wrapper, and onGetLayoutInflater wraps the inflater so
 * inflated views see the component. The injected flag and the wrapper are shared by both
 * overloads, so wrapping and injection happen once per instance.
 */
package ua.com.eldera.shop.ui.section.car_params;

public abstract class CarParamsFragmentBase extends ua.com.eldera.shop.ui.base.BaseViewModelFragment {
  CarParamsFragmentBase(int layoutResourceId, int menuResourceId, String title) {
    super(layoutResourceId, menuResourceId, title);
  }

  private boolean injected = false;
  /**
   * Null until the first attach; after that the same wrapper is returned by getContext.
   */
  private android.content.ContextWrapper componentContext;
  private boolean disableGetContextFix;

  /**
   * Needs super.getContext() to be non-null, so it is called only after super.onAttach.
   */
  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  // Returns null while detached unless the get-context fix is disabled.
  @Override
  public android.content.Context getContext() {
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  // Injects this fragment only once, through the generated component.
  @Override
  protected void inject() {
    // The flag is set before injecting, so whichever onAttach overload runs later finds it true
    // and skips injection.
    if (!injected) {
      injected = true;
      ((CarParamsFragmentInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((CarParamsFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(android.content.Context context) {
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  @Override
  public android.view.LayoutInflater onGetLayoutInflater(android.os.Bundle savedInstanceState) {
    android.view.LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Wraps the inflater anew on each call; componentContext is not used here.
    return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(android.app.Activity activity) {
    super.onAttach(activity);
    android.content.ContextWrapper wrapper = componentContext;
    // When a wrapper already exists, its activity must match the new one, or this check fails with
    // the message shown.
    dagger.hilt.internal.Preconditions.checkState(wrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }
}
