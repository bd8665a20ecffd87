package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class TextItemBinding implements ViewBinding {
    private final TextView rootView;

    public final TextView textView;

    private TextItemBinding(TextView rootView, TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public static TextItemBinding bind(View rootView) {
        // Checked here because no lookup touches rootView first. The root must itself be a
        // TextView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        TextView textView = (TextView) rootView;
        // The root and textView are the same view.
        return new TextItemBinding(textView, textView);
    }
}
