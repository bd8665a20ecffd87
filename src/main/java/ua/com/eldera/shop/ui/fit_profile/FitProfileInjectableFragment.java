/*
 * Gives FitProfileFragment a Hilt-wrapped context and one-time injection. The first attach builds
 * a wrapper around the host context. inject then takes the generated fragment component, casts it
 * to FitProfileInjector and injects the fragment. getContext returns the cached wrapper or null,
 * never the bare host context. Both onAttach overloads run the same two guarded steps, so the
 * second run does nothing new.
 */
package ua.com.eldera.shop.ui.fit_profile;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Hilt base for {@link FitProfileFragment}: wraps the context and injects the fragment once on attach.
 */
public abstract class FitProfileInjectableFragment extends BaseViewModelFragment {
    private ContextWrapper componentContext;
    /**
     * Stays false until ensureComponentContext first runs. It decides whether getContext may still
     * return the wrapper after the host context becomes null.
     */
    private boolean allowNullContext;
    private boolean injected = false;

    FitProfileInjectableFragment(final int layoutResId, final int toolbarTitleRes, final String analytics) {
        super(layoutResId, toolbarTitleRes, analytics);
    }

    private void ensureComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            allowNullContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !allowNullContext) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Flipped before the call, so injection runs at most once per instance, even if it
            // throws.
            injected = true;
            ((FitProfileInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((FitProfileFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
        // The wrapper here is created anew on every call, separate from componentContext.
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The cloned inflater uses the context from FragmentComponentManager.createContextWrapper, so views inflated here see that context
        // and not the host's.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // On a first attach the wrapper is null and the check passes. Reattaching to a different
        // activity throws IllegalStateException.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }
}
