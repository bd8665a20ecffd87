/*
 * Binds a TextInputLayout root to the single MaterialAutoCompleteTextView inside it, looked up by
 * ID. With one lookup there is no labelled block: a missing dropdown throws immediately with its
 * resource name. The root is otherwise cast and stored twice, once as the root and once as
 * inputLayout.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

public final class DropdownFieldBinding implements ViewBinding {
    @NonNull
    private final TextInputLayout rootView;

    @NonNull
    public final MaterialAutoCompleteTextView dropdown;

    /**
     * The same object as rootView, exposed publicly under its own name.
     */
    @NonNull
    public final TextInputLayout inputLayout;

    private DropdownFieldBinding(
        @NonNull TextInputLayout rootView,
        @NonNull MaterialAutoCompleteTextView dropdown,
        @NonNull TextInputLayout inputLayout
    ) {
        this.rootView = rootView;
        this.dropdown = dropdown;
        this.inputLayout = inputLayout;
    }

    @Override
    @NonNull
    public TextInputLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DropdownFieldBinding bind(@NonNull View rootView) {
        // The only lookup, so the failure message can use R.id.dropdown directly instead of a
        // tracked id variable.
        int id = R.id.dropdown;
        MaterialAutoCompleteTextView dropdown = ViewBindings.findChildViewById(rootView, id);
        if (dropdown == null) {
            String missingId = rootView.getResources().getResourceName(R.id.dropdown);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast happens only after the dropdown is found. The one reference fills both the root
        // and inputLayout slots of the constructor.
        TextInputLayout inputLayout = (TextInputLayout) rootView;
        return new DropdownFieldBinding(inputLayout, dropdown, inputLayout);
    }
}
