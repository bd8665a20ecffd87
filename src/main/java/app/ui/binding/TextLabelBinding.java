/*
 * Binds a layout whose root is itself a TextView. No child lookup is done, and textView is the
 * same object as the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class TextLabelBinding implements ViewBinding {
    private final TextView rootView;

    public final TextView textView;

    private TextLabelBinding(TextView rootView, TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public static TextLabelBinding bind(View rootView) {
        // A null root is rejected here; a root that is not a TextView instead fails at the cast
        // below with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        TextView textView = (TextView) rootView;
        return new TextLabelBinding(textView, textView);
    }
}
