/*
 * Makes the auth screen fragment take part in Hilt injection. On attach it builds a component
 * context wrapper once, then injects the concrete AuthFragment through the AuthFragmentInjector
 * entry point, at most once per instance. getContext and the layout inflater both hand out the
 * wrapped context, so code and inflated views see it rather than the host's context. The attach
 * check refuses reuse of one instance with a different activity.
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

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/** Base fragment that injects {@link AuthFragment} once it is attached. */
public abstract class HiltAuthFragment extends BaseViewModelFragment {
    /**
     * Built once from the host context and reused afterwards; null until the first attach, or the
     * first getContext call that finds a context.
     */
    private ContextWrapper componentContext;
    /**
     * Set before the injector runs, so when both onAttach overloads reach inject() only the first
     * call injects.
     */
    private boolean injected = false;
    /**
     * Stays false until ensureComponentContext runs, so a fragment that was never attached always
     * reports a null context.
     */
    private boolean disableGetContextFix;

    HiltAuthFragment(int layoutRes, int titleRes, String screenName) {
        super( layoutRes, titleRes, screenName);
    }

    /**
     * Both values come from the same super context in one pass; later calls keep the first wrapper
     * even if the host changes, which is why onAttach(Activity) checks the activity.
     */
    private void ensureComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Not attached: report no context unless the fix is disabled
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        // Here either the super context is non-null, so a first build wraps a real context, or the
        // flag is already true, meaning the wrapper exists and this call changes nothing.
        ensureComponentContext();
        return componentContext;
    }

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            // The generated component must implement AuthFragmentInjector and this instance must
            // be an AuthFragment, or these casts throw ClassCastException.
            AuthFragmentInjector injector = ((AuthFragmentInjector) (((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()));
            injector.injectAuthFragment(((AuthFragment) (UnsafeCasts.unsafeCast(this))));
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
        // Clones the inflater so views inflate with the context from FragmentComponentManager.createContextWrapper, not with the host's
        // own.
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
        // Example: on a first attach componentContext is null, so the check passes. If the wrapper
        // was built for activity A and this call brings activity B, findActivity returns A and the
        // check fails.
        ensureComponentContext();
        inject();
    }
}
