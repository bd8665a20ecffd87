/*
 * Wraps an inflated layout whose root is itself an AppBarLayout, so no child lookup is needed.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarBinding implements ViewBinding {
    @NonNull
    private final AppBarLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    private AppBarBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout appBar) {
        this.rootView = rootView;
        this.appBar = appBar;
    }

    @Override
    @NonNull
    public AppBarLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppBarBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The same cast root fills both rootView and appBar, so getRoot and appBar return one
        // object. A root of any other type fails here with ClassCastException.
        return new AppBarBinding((AppBarLayout) rootView, (AppBarLayout) rootView);
    }
}
