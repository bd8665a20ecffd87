/*
 * Connects the additional-data auth screen to Hilt. When attached, it first makes sure a wrapped
 * component context exists, then injects the concrete AuthAdditionalDataFragment through its entry
 * point. An injected flag keeps that to one pass per instance. The wrapped context is what
 * getContext returns and what the cloned layout inflater uses. A state check in onAttach(Activity)
 * rejects attaching the same instance to a second activity.
 */
package ua.com.eldera.shop.ui.auth.additional_data;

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

/** Base fragment that injects {@link AuthAdditionalDataFragment} once it is attached. */
public abstract class HiltAuthAdditionalDataFragment extends BaseViewModelFragment {
    /**
     * Wraps the host context on first use and is then kept; null until the fragment is attached or
     * getContext finds a context.
     */
    private ContextWrapper componentContext;
    /**
     * Set before the entry point is called, so both onAttach overloads can call inject() while
     * injection happens once.
     */
    private boolean injected = false;
    /**
     * Only meaningful after ensureComponentContext; while it is false, a detached fragment's
     * getContext returns null.
     */
    private boolean disableGetContextFix;

    HiltAuthAdditionalDataFragment(int layoutRes, int titleRes, String screenName) {
        super( layoutRes, titleRes, screenName);
    }

    /**
     * The flag and the wrapper are both derived from the same super context; once the wrapper
     * exists this method does nothing, even if the host later differs.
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
        // Either the super context is non-null, so a first build wraps a real context, or the flag
        // is true, which means the wrapper already exists.
        ensureComponentContext();
        return componentContext;
    }

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            // The generated component must implement AuthAdditionalDataFragmentInjector, or this
            // cast throws ClassCastException.
            AuthAdditionalDataFragmentInjector injector = ((AuthAdditionalDataFragmentInjector) (((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()));
            // The object from UnsafeCasts.unsafeCast(this) must be an AuthAdditionalDataFragment, or the cast
            // throws ClassCastException.
            injector.injectAuthAdditionalDataFragment(((AuthAdditionalDataFragment) (UnsafeCasts.unsafeCast(this))));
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
        // Views inflated here use the context from FragmentComponentManager.createContextWrapper.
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
        // Example: a first attach passes because componentContext is null. A wrapper built for
        // activity A and then attached to activity B makes findActivity return A, and the check
        // fails before this line.
        ensureComponentContext();
        inject();
    }
}
