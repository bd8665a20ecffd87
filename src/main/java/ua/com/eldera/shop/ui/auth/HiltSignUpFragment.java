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

/** Base fragment that injects {@link SignUpFragment} once it is attached. */
public abstract class HiltSignUpFragment extends BaseScreenFragment {
    private ContextWrapper componentContext3;
    private boolean injected3 = false;
    private boolean disableGetContextFix;

    HiltSignUpFragment(int layoutRes, String screenName) {
        super( layoutRes, screenName);
    }

    /**
     * Runs its body once. Both fields are derived from the context at the time of the first call.
     */
    private void initContext() {
        if (componentContext3 == null) {
            componentContext3 = g_2.b(super.getContext(), this);
            disableGetContextFix = a_2.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // A detached fragment reports no context, unless disableGetContextFix was set from a_2.a.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initContext();
        // The same wrapped instance is returned for the rest of the fragment's life.
        return componentContext3;
    }

    @Override
    protected void injectOnce() {
        // The flag is set before injecting, so the second onAttach overload, reached through
        // super, does nothing.
        if (!injected3) {
            injected3 = true;
            SignUpFragmentInjector injector = ((SignUpFragmentInjector) (((c_2) e_2.a(this)).c()));
            injector.injectSignUpFragment(((SignUpFragment) (e_2.a(this))));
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
        // Cloning keeps the original inflater unchanged while new views use the context from
        // g_2.d.
        return inflater.cloneInContext(g_2.d(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A retained fragment must not be attached to a different activity
        d_2.d(
                componentContext3 == null
                        || g_2.e(componentContext3) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContext();
        injectOnce();
    }
}
