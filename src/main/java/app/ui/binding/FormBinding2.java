/*
 * Binds a scrollable form with two text inputs, their wrapping input layouts, four buttons and a
 * message text. bind looks up the four buttons, then the two inputs, casts the root to ScrollView,
 * then looks up the two input layouts and the message text. It throws naming the first missing id;
 * scrollView and getRoot are the same object. The private constructor assigns every field once,
 * and they never change afterward.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

public final class FormBinding2 implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button firstButton;

    @NonNull
    public final Button fourthButton;

    @NonNull
    public final TextInputEditText secondInput;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextInputEditText firstInput;

    @NonNull
    public final TextInputLayout firstInputLayout;

    @NonNull
    public final Button secondButton;

    @NonNull
    public final TextInputLayout secondInputLayout;

    @NonNull
    public final Button thirdButton;

    @NonNull
    public final TextView messageText;

    /**
     * The four Button parameters come first and in first-to-fourth order, unlike the field
     * declarations. Because they share a type, a swapped argument compiles and binds the wrong
     * button; the same holds for the input pair and the layout pair.
     */
    private FormBinding2(@NonNull ScrollView rootView, @NonNull Button firstButton,
            @NonNull Button secondButton, @NonNull Button thirdButton, @NonNull Button fourthButton,
            @NonNull TextInputEditText firstInput, @NonNull TextInputEditText secondInput,
            @NonNull ScrollView scrollView, @NonNull TextInputLayout firstInputLayout,
            @NonNull TextInputLayout secondInputLayout, @NonNull TextView messageText) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.fourthButton = fourthButton;
        this.secondInput = secondInput;
        this.scrollView = scrollView;
        this.firstInput = firstInput;
        this.firstInputLayout = firstInputLayout;
        this.secondButton = secondButton;
        this.secondInputLayout = secondInputLayout;
        this.thirdButton = thirdButton;
        this.messageText = messageText;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FormBinding2 bind(@NonNull View rootView) {
        // Keeps the id being looked up so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.first_button;
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = R.id.second_button;
            Button secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = R.id.third_button;
            Button thirdButton = ViewBindings.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            id = R.id.fourth_button;
            Button fourthButton = ViewBindings.findChildViewById(rootView, id);
            if (fourthButton == null) {
                break missingId;
            }

            // Inputs and their layouts are found separately by their own ids; the code does not
            // check that an input actually sits inside the matching layout.
            id = R.id.first_input;
            TextInputEditText firstInput = ViewBindings.findChildViewById(rootView, id);
            if (firstInput == null) {
                break missingId;
            }

            id = R.id.second_input;
            TextInputEditText secondInput = ViewBindings.findChildViewById(rootView, id);
            if (secondInput == null) {
                break missingId;
            }

            // The root cast sits between the input and layout lookups. A non-ScrollView root is
            // reported as a missing id only if a button or input is absent; otherwise it fails
            // here with ClassCastException before the layouts are checked.
            ScrollView scrollView = (ScrollView) rootView;

            id = R.id.first_input_layout;
            TextInputLayout firstInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (firstInputLayout == null) {
                break missingId;
            }

            id = R.id.second_input_layout;
            TextInputLayout secondInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (secondInputLayout == null) {
                break missingId;
            }

            // message_text is the last lookup, so it is reported as missing only when every other
            // view was found.
            id = R.id.message_text;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            // Reached only after all nine lookups and the root cast have succeeded.
            return new FormBinding2((ScrollView) rootView, firstButton, secondButton, thirdButton,
                    fourthButton, firstInput, secondInput, scrollView, firstInputLayout,
                    secondInputLayout, messageText);
        }
        // Example: a layout without second_input_layout leaves the block with id equal to
        // R.id.second_input_layout, so the message ends with id/second_input_layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
