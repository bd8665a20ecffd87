/*
 * Connects HomeFragment to the generated Hilt fragment component. On attach,
 * ensureComponentContext wraps the host context once, and inject pulls HomeInjector from the
 * component to inject the fragment. After that, getContext serves the cached wrapper, while
 * onGetLayoutInflater clones the inflater into a new one. Both onAttach overloads call the same
 * steps in the same order: wrapper first, then injection.
 */
package ua.com.eldera.shop.ui.home;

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

/**
 * Hilt base for {@link HomeFragment}: wraps the context and injects the fragment once on attach.
 */
public abstract class HomeInjectableFragment extends BaseViewModelFragment {
    private ContextWrapper componentContext;
    /**
     * Settled when the wrapper is built, from the host context of that moment, and not changed
     * afterwards.
     */
    private boolean allowNullContext;
    private boolean injected = false;

    /**
     * Package-private, so only this package can extend it. The arguments pass straight to
     * BaseViewModelFragment.
     */
    HomeInjectableFragment(final int layoutResId, final int toolbarTitleRes, final String analytics) {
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
            // Marked before injecting, so repeated attach callbacks skip injection.
            injected = true;
            ((HomeInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((HomeFragment) UnsafeCasts.unsafeCast(this));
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
        // Example: an instance reattached to a new activity still holds the old wrapper, whose
        // activity differs, so this throws.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }
}
