package ua.com.eldera.shop.ui.video_player;

import N5.g_2;

import P5.c_2;
import P5.d_2;
import P5.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import di.ExoPlayerFragmentInjector;
import ua.com.eldera.shop.ui.base.BaseScreenFragment;

/**
 * Fragment base that serves a wrapped context and injects the ExoPlayerFragment subclass once,
 * from whichever onAttach overload runs.
 */
public abstract class BaseExoPlayerFragment extends BaseScreenFragment {
    BaseExoPlayerFragment(int layoutRes, Integer titleRes, String moduleName) {
        super(layoutRes, titleRes, moduleName);
    }

    private ContextWrapper componentContext;
    private boolean parentContextAvailable;

    private void initContext() {
        // The wrapper and flag are built once; later attaches reuse the first values.
        if (componentContext == null) {
            componentContext = g_2.b(super.getContext(), this);
            parentContextAvailable = J5.a_2.a(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Before the first attach both checks fail, so null is returned instead of wrapping a null
        // context.
        if (super.getContext() == null && !parentContextAvailable) {
            return null;
        }
        initContext();
        return componentContext;
    }

    private boolean injected;

    @Override
    protected void injectOnce() {
        // Both onAttach overloads call this, and the flag keeps injection to one run. The casts
        // throw ClassCastException unless c() returns an ExoPlayerFragmentInjector and e_2.a(this)
        // an ExoPlayerFragment.
        if (!injected) {
            injected = true;
            ((ExoPlayerFragmentInjector) ((c_2) e_2.a(this)).c()).injectExoPlayerFragment((ExoPlayerFragment) e_2.a(this));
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
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater.cloneInContext(g_2.d(layoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // A repeat attach must reach the same activity as the first wrapper; otherwise the
        // condition passed to d_2.d is false.
        d_2.d(contextWrapper == null || g_2.e(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        injectOnce();
    }
}
