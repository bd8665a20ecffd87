/*
 * Binds a layout whose root is a single TextView. bind rejects null, casts the view, and stores
 * that one object as both the public textView and the root that getRoot returns.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class TextViewBinding3 implements ViewBinding {
    private final TextView rootTextView;
    public final TextView textView;

    private TextViewBinding3(TextView textView, TextView textView2) {
        this.rootTextView = textView;
        this.textView = textView2;
    }

    public static TextViewBinding3 bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // A non-null view that is not a TextView throws ClassCastException here.
        TextView textView = (TextView) view;
        return new TextViewBinding3(textView, textView);
    }

    @Override
    public TextView getRoot() {
        return this.rootTextView;
    }
}
