package ua.com.eldera.shop.ui.auth;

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

/** Base fragment that injects {@link AuthFragment} once it is attached. */
public abstract class HiltAuthFragment extends BaseViewModelFragment {
    private ContextWrapper componentContext;
    private boolean injected = false;
    private boolean disableGetContextFix;

    HiltAuthFragment(int layoutRes, int titleRes, String screenName) {
        super( layoutRes, titleRes, screenName);
    }

    /**
     * Both fields are computed once, from the context present at the first call, and kept even
     * after detach.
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
        return componentContext;
    }

    @Override
    protected void injectOnce() {
        // Set first, so only the first of the nested onAttach calls injects. onAttach(Context)
        // reaches onAttach(Activity) through super.
        if (!injected) {
            injected = true;
            AuthFragmentInjector injector = ((AuthFragmentInjector) (((c_2) e_2.a(this)).c()));
            injector.injectAuthFragment(((AuthFragment) (e_2.a(this))));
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
        // Clones the inflater so views inflate with the context from g_2.d, not with the host's
        // own.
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
        // Built after the check, so the first attach creates the context that later attaches
        // compare against.
        ensureComponentContext();
        injectOnce();
    }
}
