package ua.com.eldera.shop.ui.auth.additional_data;

import N5.g_2;

import P5.c_2;
import P5.d_2;
import P5.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import J5.a_2;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/** Base fragment that injects {@link AuthAdditionalDataFragment} once it is attached. */
public abstract class HiltAuthAdditionalDataFragment extends BaseViewModelFragment {
    private ContextWrapper componentContext;
    private boolean injected = false;
    private boolean disableGetContextFix;

    HiltAuthAdditionalDataFragment(int layoutRes, int titleRes, String screenName) {
        super( layoutRes, titleRes, screenName);
    }

    /**
     * The first call fixes both fields. A later attach to another activity would not rebuild them.
     */
    private void ensureComponentContext() {
        if (componentContext == null) {
            componentContext = g_2.b(super.getContext(), this);
            disableGetContextFix = a_2.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Not attached: report no context unless the fix is disabled
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        ensureComponentContext();
        // The wrapped context, not the host's, is returned once it exists.
        return componentContext;
    }

    @Override
    protected void injectOnce() {
        // One injection per instance. onAttach(Context) calls into onAttach(Activity), and both
        // call this.
        if (!injected) {
            injected = true;
            AuthAdditionalDataFragmentInjector injector = ((AuthAdditionalDataFragmentInjector) (((c_2) e_2.a(this)).c()));
            // The object from e_2.a(this) must be an AuthAdditionalDataFragment, or the cast
            // throws ClassCastException.
            injector.injectAuthAdditionalDataFragment(((AuthAdditionalDataFragment) (e_2.a(this))));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentContext();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated here use the context from g_2.d.
        return inflater.cloneInContext(g_2.d(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A retained fragment must not be attached to a different activity
        d_2.d(
                componentContext == null
                        || g_2.e(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        // Ordered after the check, so the very first attach always passes, because no context
        // exists yet.
        ensureComponentContext();
        injectOnce();
    }
}
