package ua.com.eldera.shop.ui.profile.social_accounts;

import J5.a_2;

import N5.g_2;

import P5.c_2;
import P5.d_2;
import P5.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

/**
 * Base for SocialAccountsFragment; the context wrapper and the injection are each set up once per
 * instance.
 */
public abstract class SocialAccountsFragmentBase extends BaseViewModelFragment {
    private ContextWrapper contextWrapper;
    private boolean hiltEnabled;
    private boolean injected = false;

    SocialAccountsFragmentBase(int layoutId, int titleId, String screenName) {
        super(layoutId, titleId, screenName);
    }

    private void ensureContextWrapper() {
        // The guard keeps the first wrapper, and later attaches never replace it.
        if (this.contextWrapper == null) {
            this.contextWrapper = g_2.b(super.getContext(), this);
            this.hiltEnabled = a_2.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !this.hiltEnabled) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    // Injects the fragment's dependencies through the generated component, only once.
    @Override
    protected void injectMembers() {
        if (!this.injected) {
            // The flag is set before the call, so a throwing injection is not retried.
            this.injected = true;
            ((SocialAccountsInjector) ((c_2) e_2.a(this)).c()).injectSocialAccounts((SocialAccountsFragment) e_2.a(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectMembers();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Views are inflated with a cloned inflater, and the one from super is left as is.
        return onGetLayoutInflater.cloneInContext(g_2.d(onGetLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // False only when a wrapper already exists and g_2.e of it is not the new activity.
        d_2.d(this.contextWrapper == null || g_2.e(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectMembers();
    }
}
