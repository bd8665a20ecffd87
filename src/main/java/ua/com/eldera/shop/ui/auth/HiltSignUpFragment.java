/*
 * Connects the sign-up screen fragment to Hilt. The first attach wraps the host context through
 * FragmentComponentManager, then injects the concrete SignUpFragment through the
 * SignUpFragmentInjector entry point exactly once per instance. getContext returns the wrapper
 * while attached, and inflated views receive it through a cloned inflater. The state check in
 * onAttach(Activity) stops one instance from being attached to two activities.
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

/** Base fragment that injects {@link SignUpFragment} once it is attached. */
public abstract class HiltSignUpFragment extends BaseScreenFragment {
    /**
     * Created lazily by initContext and never replaced, so it stays tied to the first host it was
     * built from.
     */
    private ContextWrapper componentContext;
    /**
     * Flipped before injection so the second onAttach overload, or any later call, skips it.
     */
    private boolean injected = false;
    private boolean disableGetContextFix;

    HiltSignUpFragment(int layoutRes, String screenName) {
        super( layoutRes, screenName);
    }

    /**
     * Builds the wrapper and reads the get-context flag in one step; once componentContext is set,
     * later calls return without changing either value.
     */
    private void initContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // A detached fragment reports no context, unless disableGetContextFix was set from FragmentGetContextFix.isFragmentGetContextFixDisabled.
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
            // The generated component must implement SignUpFragmentInjector and this instance must
            // be a SignUpFragment; otherwise the casts throw ClassCastException.
            SignUpFragmentInjector injector = ((SignUpFragmentInjector) (((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()));
            injector.injectSignUpFragment(((SignUpFragment) (UnsafeCasts.unsafeCast(this))));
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
        // Cloning keeps the original inflater unchanged while new views use the context from
        // FragmentComponentManager.createContextWrapper.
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
        // Example: a wrapper built for activity A followed by an attach to A passes and leaves the
        // wrapper as is; an attach to activity B would already have failed the check above.
        initContext();
        inject();
    }
}
