/*
 * Gives LoginRegistrationFragment its injected dependencies and component-aware contexts. On
 * attach, ensureComponentContext wraps the base context once through FragmentComponentManager, and
 * inject passes the fragment to LoginRegistrationFragmentInjector from the component this object
 * holds. getContext and onGetLayoutInflater then hand out wrapped contexts instead of raw ones.
 * The injected, componentContext and contextAvailable fields are each set once per instance.
 */
package ua.com.eldera.shop.ui.login.login_registration;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * A Hilt Fragment base class for {@link LoginRegistrationFragment}.
 */
public abstract class HiltLoginRegistrationFragment extends BaseViewModelFragment {
    /**
     * Whether members injection has already been performed.
     */
    private boolean injected = false;
    /**
     * The context wrapping the base context, created on first attach.
     */
    private ContextWrapper componentContext;
    /**
     * Whether {@link #getContext()} returns the wrapped context even when the base context is null.
     */
    private boolean contextAvailable;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    HiltLoginRegistrationFragment(int layoutResId, int titleResId,
                                  String trackingScreenId) {
        super(layoutResId, titleResId, trackingScreenId);
    }

    private void ensureComponentContext() {
        if (this.componentContext == null) {
            // Reads super.getContext() because the getContext override calls this method and would
            // otherwise recurse.
            final Context superThis = super.getContext();
            componentContext = FragmentComponentManager.createContextWrapper(superThis, this);
            // Until this first runs, contextAvailable stays false, so getContext returns null
            // before the first attach.
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(superThis);
        }
    }

    @Override
    public Context getContext() {
        // After detach the base context is null; the earlier wrapper is still returned only if
        // contextAvailable was set true.
        if (super.getContext() == null && !contextAvailable) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Set before the injector call, so the other onAttach overload or any repeat call
            // skips injection.
            injected = true;
            ((LoginRegistrationFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .inject((LoginRegistrationFragment) UnsafeCasts.unsafeCast(this));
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
        // Views inflated through the clone see a context wrapped for this fragment.
        return inflater
                .cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /**
     * Checks that the fragment is not attached again to a different activity.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // The first attach passes with a null wrapper; a later one must reach the stored wrapper's
        // activity, or checkState fails.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }
}
