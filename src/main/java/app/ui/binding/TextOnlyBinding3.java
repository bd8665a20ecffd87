/*
 * Wraps a root that is itself a TextView; bind does no lookups and stores the root twice, as root
 * and as text.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Single text view as the root.
 *
 * @see TextView
 * @see View
 */
public final class TextOnlyBinding3 implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView text;

    private TextOnlyBinding3(@NonNull TextView rootView, @NonNull TextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static TextOnlyBinding3 bind(@NonNull View rootView) {
        // Needed because casting null does not throw, so without this check a null root would pass
        // the cast and be stored.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a TextView throws ClassCastException here.
        TextView text = (TextView) rootView;
        return new TextOnlyBinding3((TextView) rootView, text);
    }
}
