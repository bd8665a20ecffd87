/*
 * Binds a scrolling form whose NestedScrollView root holds two buttons, a text input layout with
 * its edit text, and three TextViews, and offers inflate helpers. Both inflate variants create
 * R.layout.scroll_form detached and may add it to the parent. They then pass the new root to bind.
 * bind resolves seven children by R.id constants and either builds the instance or throws naming
 * the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import ua.com.eldera.shop.R;

public final class ScrollFormBinding implements ViewBinding {
    /**
     * Cast from the root passed to bind; when created through inflate, this is the view inflated
     * from scroll_form.
     */
    private final @NonNull NestedScrollView rootView;

    public final @NonNull Button primaryButton;

    public final @NonNull Button secondaryButton;

    public final @NonNull TextInputEditText inputEditText;

    public final @NonNull TextInputLayout inputLayout;

    public final @NonNull TextView errorText;

    /**
     * Filled from the view with id price_text_4; search the layout by that id when tracing this
     * field.
     */
    public final @NonNull TextView hintText;

    public final @NonNull TextView labelText;

    private ScrollFormBinding(@NonNull NestedScrollView rootView, @NonNull Button primaryButton,
            @NonNull Button secondaryButton, @NonNull TextInputEditText inputEditText,
            @NonNull TextInputLayout inputLayout, @NonNull TextView errorText,
            @NonNull TextView hintText, @NonNull TextView labelText) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.inputEditText = inputEditText;
        this.inputLayout = inputLayout;
        this.errorText = errorText;
        this.hintText = hintText;
        this.labelText = labelText;
    }

    @Override
    public @NonNull NestedScrollView getRoot() {
        return rootView;
    }

    public static @NonNull ScrollFormBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first, so the error names the first missing view.
        int id;
        // Seven lookups run in a fixed order; the throw after the block is reached only by a
        // break, never by falling out of it.
        missingId: {
            id = R.id.primary_button_2;
            Button primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = R.id.secondary_button_2;
            Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = R.id.input;
            TextInputEditText inputEditText = ViewBindings.findChildViewById(rootView, id);
            if (inputEditText == null) {
                break missingId;
            }

            id = R.id.input_layout;
            TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            id = R.id.error_text;
            TextView errorText = ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }

            id = R.id.price_text_4;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.label_text;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            // The NestedScrollView cast happens after all lookups, so a root of another type
            // passes them and then throws ClassCastException.
            return new ScrollFormBinding((NestedScrollView) rootView, primaryButton, secondaryButton,
                    inputEditText, inputLayout, errorText, hintText, labelText);
        }
        // For example, with both buttons found and R.id.input absent, id holds R.id.input, the
        // message names it, and the four later lookups are skipped.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Passes a null parent and false, so the layout is inflated detached and no parent is touched.
     */
    public static @NonNull ScrollFormBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static @NonNull ScrollFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false. A given parent only supplies layout parameters,
        // and attaching is done below by addView, so it happens once.
        View root = inflater.inflate(R.layout.scroll_form, parent, false);
        // parent is used for addView only when attachToParent is true, so callers passing true
        // must also pass a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binds the inflated root, not the parent, so getRoot returns the scroll view whether or
        // not it was attached.
        return bind(root);
    }
}
