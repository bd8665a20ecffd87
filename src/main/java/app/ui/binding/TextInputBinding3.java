/*
 * Binds a text field layout whose root is itself the TextInputLayout, with the TextInputEditText
 * found by id inside it. inputLayout and getRoot return the same object, because bind passes the
 * cast root for both. If the edit text is missing, bind throws a NullPointerException naming its
 * id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class TextInputBinding3 implements ViewBinding {

    @NonNull
    public final TextInputEditText input;

    @NonNull
    public final TextInputLayout inputLayout;

    @NonNull
    private final TextInputLayout root;

    /**
     * The first and third parameters receive the same root view from bind, so root and inputLayout
     * never differ.
     */
    private TextInputBinding3(@NonNull TextInputLayout textInputLayout, @NonNull TextInputEditText textInputEditText, @NonNull TextInputLayout textInputLayout2) {
        this.root = textInputLayout;
        this.input = textInputEditText;
        this.inputLayout = textInputLayout2;
    }

    @NonNull
    public static TextInputBinding3 bind(@NonNull View rootView) {
        // When the edit text is absent, the root is never cast. The thrown message names the edit
        // text's id, because id is not reassigned.
        int id = 2131362782;
        TextInputEditText textInputEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
        if (textInputEditText != null) {
            // The cast happens only after the child is found. A root that is not a TextInputLayout
            // fails here with ClassCastException.
            TextInputLayout textInputLayout = (TextInputLayout) rootView;
            return new TextInputBinding3(textInputLayout, textInputEditText, textInputLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public TextInputLayout getRoot() {
        return this.root;
    }
}
