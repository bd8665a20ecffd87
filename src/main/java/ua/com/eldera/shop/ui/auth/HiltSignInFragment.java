/*
 * Connects the sign-in screen fragment to Hilt. The first attach builds a wrapped component
 * context, then injects the concrete SignInFragment through the SignInFragmentInjector entry
 * point, guarded so that injection happens once. getContext and the layout inflater expose that
 * wrapped context in place of the host's. Attaching the same instance to a different activity
 * fails the state check.
 */
package ua.com.eldera.shop.ui.auth;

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

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

public abstract class HiltSignInFragment extends BaseScreenFragment {
    /**
     * Wrapped context shared by getContext and the attach methods; null until initContext first
     * runs with a context.
     */
    private ContextWrapper componentContext;
    /**
     * Guard set ahead of injection, so the two onAttach overloads together inject only once.
     */
    private boolean injected = false;
    /**
     * Read from FragmentGetContextFix at the same time as the wrapper is built; false before that.
     */
    private boolean disableGetContextFix;

    HiltSignInFragment(int layoutRes, String screenName) {
        super( layoutRes, screenName);
    }

    /**
     * Computes componentContext and disableGetContextFix together, once. Later calls change
     * nothing.
     */
    private void initContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Before any attach both conditions hold, since the flag is still false, so callers get
        // null instead of a wrapper built from a null context.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initContext();
        return componentContext;
    }

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            // The generated component must implement SignInFragmentInjector and this object must
            // be a SignInFragment, or the casts throw ClassCastException.
            SignInFragmentInjector injector = ((SignInFragmentInjector) (((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()));
            injector.injectSignInFragment(((SignInFragment) (UnsafeCasts.unsafeCast(this))));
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
        // Inflated views get the context returned by FragmentComponentManager.createContextWrapper rather than the host's.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A retained fragment must not be attached to a different activity
        Preconditions.checkState(
                componentContext == null
                        || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        // After the check passes, initContext either builds the wrapper for this activity or keeps
        // the one already made for it.
        initContext();
        inject();
    }
}
