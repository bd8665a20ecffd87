package ua.com.eldera.shop.ui.login.web;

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

/**
 * A Hilt Fragment base class for {@link AuthRidWebFragment}.
 */
public abstract class HiltAuthRidWebFragment extends BaseViewModelFragment {
    /**
     * Whether members injection has already been performed.
     */
    private boolean injected = false;
    /**
     * The context wrapping the base context, created on first attach.
     */
    private ContextWrapper componentContext;
    /**
     * Whether {@link #getContext()} returns the wrapped context even when the base context is null.
     */
    private boolean contextAvailable;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    HiltAuthRidWebFragment(int layoutResId, int titleResId,
                           String trackingScreenId) {
        super(layoutResId, titleResId, trackingScreenId);
    }

    /**
     * componentContext is never reset, so the first attach fixes both it and contextAvailable.
     */
    private void ensureComponentContext() {
        if (this.componentContext == null) {
            final Context superThis = super.getContext();
            componentContext = g_2.b(superThis, this);
            contextAvailable = a_2.a(superThis);
        }
    }

    @Override
    public Context getContext() {
        // Null only while there is no base context and contextAvailable is still false; otherwise
        // the first-built wrapper is returned.
        if (super.getContext() == null && !contextAvailable) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Set before injecting, so the two onAttach paths inject only once, and a failed
            // injection is not retried.
            injected = true;
            ((AuthRidWebFragmentInjector) ((c_2) e_2.a(this)).c())
                    .inject((AuthRidWebFragment) e_2.a(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        // Must run before ensureComponentContext, which reads super.getContext().
        super.onAttach(context);
        ensureComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater
                .cloneInContext(g_2.d(inflater, this));
    }

    /**
     * Checks that the fragment is not attached again to a different activity.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read before ensureComponentContext, so null means first attach and the comparison
        // applies only to later attaches.
        ContextWrapper wrapper = componentContext;
        d_2.d(wrapper == null || g_2.e(wrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureComponentContext();
        inject();
    }
}
