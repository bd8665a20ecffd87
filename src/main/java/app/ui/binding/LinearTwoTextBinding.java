/*
 * Binds a LinearLayout root to two text views. bind finds the first text and then the second by
 * id, throws naming the first absent one, and otherwise returns a binding whose fields never
 * change.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Item with two texts in a linear layout.
 *
 * @see LinearLayout
 * @see View
 */
public final class LinearTwoTextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    private LinearTwoTextBinding(@NonNull LinearLayout rootView, @NonNull TextView firstText,
                                 @NonNull TextView secondText) {
        this.rootView = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LinearTwoTextBinding bind(@NonNull View rootView) {
        // Each lookup stores its id so that a missing view can be reported.
        int id;
        // A missing first text breaks before the second lookup, so only that one id is reported.
        missingId:
        {
            id = 2131364451;
            TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = 2131364505;
            TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            // The root cast runs after both lookups; a root of another type throws
            // ClassCastException here.
            return new LinearTwoTextBinding((LinearLayout) rootView, firstText, secondText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
