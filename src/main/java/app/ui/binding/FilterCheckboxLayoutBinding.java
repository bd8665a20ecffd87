/*
 * Wraps a layout that is a single MaterialCheckBox, exposing it both as the root and as checkBox
 * with no child lookup.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.checkbox.MaterialCheckBox;

public final class FilterCheckboxLayoutBinding implements ViewBinding {
    @NonNull
    private final MaterialCheckBox rootView;

    @NonNull
    public final MaterialCheckBox checkBox;

    private FilterCheckboxLayoutBinding(@NonNull MaterialCheckBox rootView, @NonNull MaterialCheckBox checkBox
    ) {
        this.rootView = rootView;
        this.checkBox = checkBox;
    }

    @Override
    @NonNull
    public MaterialCheckBox getRoot() {
        return rootView;
    }

    @NonNull
    public static FilterCheckboxLayoutBinding bind(@NonNull View rootView) {
        // @NonNull is not checked at runtime, so this test turns a null argument into a
        // NullPointerException naming rootView. A non-checkbox view then fails the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new FilterCheckboxLayoutBinding((MaterialCheckBox) rootView, (MaterialCheckBox) rootView);
    }
}
