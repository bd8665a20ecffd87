/*
 * Binds a LinearLayout root to its single text view, which bind finds by R.id.text_label.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

public final class LinearTextBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView textView;

    private LinearTextBinding(LinearLayout rootView, TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LinearTextBinding bind(View rootView) {
        // With only one required child there is no id variable and no labelled block; the null
        // check and the error message both use R.id.text_label directly.
        TextView textView = ViewBindings.findChildViewById(rootView, R.id.text_label);
        if (textView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.text_label)));
        }
        // The cast runs after the lookup, so a root that is not a LinearLayout fails here with
        // ClassCastException.
        return new LinearTextBinding((LinearLayout) rootView, textView);
    }
}
