package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.checkbox.MaterialCheckBox;

public final class CheckBoxBinding3 implements ViewBinding {
    @NonNull
    private final MaterialCheckBox rootView;

    @NonNull
    public final MaterialCheckBox checkBox;

    private CheckBoxBinding3(@NonNull MaterialCheckBox rootView, @NonNull MaterialCheckBox checkBox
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
    public static CheckBoxBinding3 bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new CheckBoxBinding3((MaterialCheckBox) rootView, (MaterialCheckBox) rootView);
    }
}
