/*
 * Provides Hilt injection for CommentFragment. The first attach wraps the host context through
 * FragmentComponentManager, and then the generated component injects the concrete fragment. The
 * cached wrapper, a FragmentGetContextFix flag and an injected flag persist across calls, so
 * repeated attaches reuse one wrapper and inject only once. Inflated layouts and getContext both
 * see wrapped contexts rather than the host's.
 */
package ua.com.eldera.shop.ui.comment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.flags.FragmentGetContextFix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ua.com.eldera.shop.ui.base.BaseViewModelFragment;

public abstract class CommentFragmentBase extends BaseViewModelFragment {
    private ContextWrapper componentContext;
    /**
     * When this is true, getContext keeps handing out the cached wrapper after the fragment loses
     * its host context.
     */
    private boolean usesParentContext;
    private boolean injected = false;

    CommentFragmentBase(int layout, int toolbarId, String page) {
        super(layout, toolbarId, page);
    }

    private void initContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.usesParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !this.usesParentContext) {
            return null;
        }
        // Here the wrapper is either built from a live host context or already cached.
        initContext();
        return this.componentContext;
    }

    // Runs the generated component's injection only once per instance.
    @Override
    protected void inject() {
        if (this.injected) {
            return;
        }
        // The flag is set first, so neither a second attach nor one after a thrown exception
        // reaches the component again.
        this.injected = true;
        ((CommentFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectComment((CommentFragment) UnsafeCasts.unsafeCast(this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // This rejects a repeat attach whose Activity differs from the one behind the cached
        // wrapper.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This may follow the Activity overload within one attach, and the guards in initContext
        // and inject make that repeat harmless.
        initContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Inflation goes through a clone bound to the context from FragmentComponentManager.createContextWrapper.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }
}
