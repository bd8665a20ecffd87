/*
 * Wraps a layout made of a single TextView, which serves as both root and text. bind does no child
 * lookups, only a null check and a cast.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TextViewBinding implements ViewBinding {

    @NonNull
    private final TextView root;

    @NonNull
    public final TextView text;

    private TextViewBinding(@NonNull TextView textView, @NonNull TextView textView2) {
        this.root = textView;
        this.text = textView2;
    }

    @NonNull
    public static TextViewBinding bind(@NonNull View rootView) {
        // A null view gets a NullPointerException with the message "rootView". A non-null view
        // that is not a TextView fails the cast instead.
        if (rootView != null) {
            TextView textView = (TextView) rootView;
            return new TextViewBinding(textView, textView);
        }
        throw new NullPointerException("rootView");
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public TextView getRoot() {
        return this.root;
    }
}
