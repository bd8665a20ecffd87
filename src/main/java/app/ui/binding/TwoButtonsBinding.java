/*
 * Binds a LinearLayout holding two buttons, looked up by the button_3 and button2_3 ids in that
 * order. The first is exposed as firstButton and the second as secondButton. The root is cast
 * after both are found, and a missing button makes bind throw a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

public final class TwoButtonsBinding implements ViewBinding {

    @NonNull
    public final Button firstButton;

    @NonNull
    public final Button secondButton;

    @NonNull
    private final LinearLayout root;

    private TwoButtonsBinding(@NonNull LinearLayout linearLayout, @NonNull Button button, @NonNull Button button2) {
        this.root = linearLayout;
        this.firstButton = button;
        this.secondButton = button2;
    }

    @NonNull
    public static TwoButtonsBinding bind(@NonNull View rootView) {
        // i keeps the id of the lookup in progress. When only the second button is missing, the
        // message therefore reports button2_3.
        int i = R.id.button_3;
        Button button = (Button) ViewBindings.findChildViewById(rootView, i);
        if (button != null) {
            i = R.id.button2_3;
            Button button2 = (Button) ViewBindings.findChildViewById(rootView, i);
            if (button2 != null) {
                // The root is cast to LinearLayout during construction. A root of another type
                // fails with ClassCastException only after both buttons have been found.
                return new TwoButtonsBinding((LinearLayout) rootView, button, button2);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }
}
