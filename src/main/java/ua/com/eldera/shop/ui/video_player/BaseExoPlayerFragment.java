/*
 * Supplies ExoPlayerFragment with a Hilt component context and runs its field injection once, at
 * attach time. Both onAttach overloads build a ContextWrapper around the parent context through
 * FragmentComponentManager, cache it in componentContext, then call inject(). getContext() returns
 * that cached wrapper, and onGetLayoutInflater() clones the inflater around a fresh wrapper for
 * the views it inflates.
 */
package ua.com.eldera.shop.ui.video_player;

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

import di.ExoPlayerFragmentInjector;
import ua.com.eldera.shop.ui.base.BaseScreenFragment;

public abstract class BaseExoPlayerFragment extends BaseScreenFragment {
    BaseExoPlayerFragment(int layoutRes, Integer titleRes, String moduleName) {
        super(layoutRes, titleRes, moduleName);
    }

    /**
     * Null until the first initContext() call builds it from the parent context; after that it is
     * reused and never reassigned.
     */
    private ContextWrapper componentContext;
    private boolean parentContextAvailable;

    private void initContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Set only together with the first wrapper, so the flag keeps the value read at that
            // moment.
            parentContextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Example: before any attach, the parent context is null and the flag is still false, so
        // null is returned; with the flag true, the cached wrapper is returned even without a
        // parent context.
        if (super.getContext() == null && !parentContextAvailable) {
            return null;
        }
        initContext();
        return componentContext;
    }

    private boolean injected;

    @Override
    protected void inject() {
        // Both onAttach overloads call this, and the flag keeps injection to one run. The casts
        // throw ClassCastException unless generatedComponent() returns an ExoPlayerFragmentInjector and UnsafeCasts.unsafeCast(this)
        // an ExoPlayerFragment.
        if (!injected) {
            injected = true;
            ((ExoPlayerFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectExoPlayerFragment((ExoPlayerFragment) UnsafeCasts.unsafeCast(this));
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
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Wraps the inflater itself in a new wrapper on each call; componentContext is not used
        // here.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Captured before initContext() runs, so the check compares only against a wrapper from an
        // earlier attach; on the first attach it is null and the check passes.
        ContextWrapper contextWrapper = componentContext;
        // A repeat attach must reach the same activity as the first wrapper; otherwise the
        // condition passed to Preconditions.checkState is false.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        inject();
    }
}
