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

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

/**
 * Base fragment that injects SignInFragment on its first attach.
 */
public abstract class HiltSignInFragment extends BaseScreenFragment {
    private ContextWrapper componentContext2;
    private boolean injected2 = false;
    private boolean disableGetContextFix;

    HiltSignInFragment(int layoutRes, String screenName) {
        super( layoutRes, screenName);
    }

    /**
     * Computes componentContext2 and disableGetContextFix together, once. Later calls change
     * nothing.
     */
    private void initContext() {
        if (componentContext2 == null) {
            componentContext2 = g_2.b(super.getContext(), this);
            disableGetContextFix = a_2.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // When detached, returns null unless the fix is disabled. In that case it returns the
        // context built earlier.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initContext();
        return componentContext2;
    }

    @Override
    protected void injectOnce() {
        // Guarded so that the nested onAttach(Context) and onAttach(Activity) calls inject only
        // once.
        if (!injected2) {
            injected2 = true;
            SignInFragmentInjector injector = ((SignInFragmentInjector) (((c_2) e_2.a(this)).c()));
            injector.injectSignInFragment(((SignInFragment) (e_2.a(this))));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get the context returned by g_2.d rather than the host's.
        return inflater.cloneInContext(g_2.d(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A retained fragment must not be attached to a different activity
        d_2.d(
                componentContext2 == null
                        || g_2.e(componentContext2) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContext();
        injectOnce();
    }
}
