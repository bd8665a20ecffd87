package ua.com.eldera.shop.ui.profile.recipients;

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
 * Base for RecipientsFragment: one context wrapper per instance and one injection, both on the
 * first attach.
 */
public abstract class RecipientsFragmentBase extends BaseViewModelFragment {
    private ContextWrapper contextWrapper;
    private boolean hiltEnabled;
    private boolean injected = false;

    RecipientsFragmentBase(int layoutId, int titleId, String screenName) {
        super(layoutId, titleId, screenName);
    }

    private void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = g_2.b(super.getContext(), this);
            this.hiltEnabled = a_2.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Once built, the wrapper is still returned after detach if hiltEnabled is true.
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
            this.injected = true;
            ((RecipientsInjector) ((c_2) e_2.a(this)).c()).injectRecipients((RecipientsFragment) e_2.a(this));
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
        // Returns a clone, so the inflater from super keeps its own context.
        return onGetLayoutInflater.cloneInContext(g_2.d(onGetLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        // Starts true, so a first attach with no wrapper yet always passes.
        boolean sameActivity = true;
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Only a later attach to a different activity clears the flag.
        if (contextWrapper != null && g_2.e(contextWrapper) != activity) {
            sameActivity = false;
        }
        d_2.d(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectMembers();
    }
}
