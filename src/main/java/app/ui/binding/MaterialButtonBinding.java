/*
 * Wraps a layout whose root is a single MaterialButton. bind casts the given view and hands that
 * one object to all three fields, so button, tvAddress and getRoot all return the same instance.
 */
package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class MaterialButtonBinding implements ViewBinding {
    public final MaterialButton button;
    private final MaterialButton rootButton;

    /** The address row is the root button itself. */
    public final MaterialButton tvAddress;

    private MaterialButtonBinding(MaterialButton materialButton, MaterialButton materialButton2, MaterialButton tvAddress) {
        this.rootButton = materialButton;
        this.button = materialButton2;
        this.tvAddress = tvAddress;
    }

    public static MaterialButtonBinding bind(View view) {
        // Null is rejected first with the message rootView. A non-null view that is not a
        // MaterialButton fails at the cast with ClassCastException instead.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        MaterialButton materialButton = (MaterialButton) view;
        return new MaterialButtonBinding(materialButton, materialButton, materialButton);
    }

    @Override
    public MaterialButton getRoot() {
        return this.rootButton;
    }
}
