/*
 * Hilt glue for BonusActivationSuccessFragment on top of BaseScreenFragment. Attaching wraps the
 * host context once, then injects the fragment through BonusActivationSuccessInjector; a flag lets
 * either onAttach overload inject only once. getContext returns the kept wrapper in place of the
 * raw context. onGetLayoutInflater clones the inflater around a new wrapper for view inflation.
 */
package ua.com.eldera.shop.ui.bonus.activation;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseScreenFragment;

public abstract class Hilt_BonusActivationSuccessFragment extends BaseScreenFragment {
    private ContextWrapper componentContext;
    private boolean contextAvailable;
    private boolean injected = false;

    /**
     * toolbarId is a boxed Integer, so null can be passed on to the super constructor.
     */
    Hilt_BonusActivationSuccessFragment(int layout, Integer toolbarId, String analyticsName) {
        super(layout, toolbarId, analyticsName);
    }

    /**
     * Builds the wrapper only while none exists, so a later attach never replaces it;
     * contextAvailable is fixed at that same moment.
     */
    private void initContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager
				.createContextWrapper(super.getContext(), this);
            this.contextAvailable = FragmentGetContextFix
				.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Null before the first attach. After detach the kept wrapper is still returned only if
        // the fix check reported itself disabled.
        if (super.getContext() == null && !this.contextAvailable) {
            return null;
        }
        initContext();
        return this.componentContext;
    }

    @Override
    protected void inject() {
        if (!this.injected) {
            // Set before the injector runs, so repeated attaches inject only once.
            this.injected = true;
            ((BonusActivationSuccessInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this))
                .generatedComponent())
                .inject((BonusActivationSuccessFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return onGetLayoutInflater
			.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A wrapper from an earlier attach must resolve to this same activity, otherwise
        // checkState throws; on the first attach it is null and passes.
        ContextWrapper contextWrapper = this.componentContext;
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager
				.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        inject();
    }
}
