/*
 * Handles Hilt setup for GuideFragment. Each attach makes sure one ContextWrapper exists around
 * the host context, then injects the fragment once through the GuideInjector entry point on the
 * generated fragment component. getContext returns that wrapper, and onGetLayoutInflater clones
 * the inflater with a new wrapper. The injected flag and the cached wrapper leave repeated attach
 * calls with nothing to redo.
 */
package ua.com.eldera.shop.ui.guide;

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

/**
 * Hilt base for {@link GuideFragment}: wraps the context and injects the fragment once on attach.
 */
public abstract class GuideInjectableFragment extends BaseViewModelFragment {
    private ContextWrapper componentContext;
    private boolean allowNullContext;
    /**
     * Guards inject so the entry point is called at most once per instance.
     */
    private boolean injected = false;

    GuideInjectableFragment(final int layoutResId, final int toolbarTitleRes, final String analytics) {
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
        // Example: after a detach, super.getContext() is null. With allowNullContext false this
        // returns null, and with it true the old wrapper is returned.
        if (super.getContext() == null && !allowNullContext) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    protected void inject() {
        if (!injected) {
            // The casts assume this is a GuideFragment implementing
            // GeneratedComponentManagerHolder, and that the component implements GuideInjector.
            injected = true;
            ((GuideInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((GuideFragment) UnsafeCasts.unsafeCast(this));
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
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // Passes when no wrapper exists yet or when the wrapper's activity is this one. Otherwise
        // it throws IllegalStateException.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }
}
