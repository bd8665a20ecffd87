/*
 * Binds three TextViews under a plain View root and offers an inflate that places the row's layout
 * directly into a given parent. bind finds the subtitle, title and value text by R.id constants in
 * that order. inflate attaches R.layout.info_row to the parent and then binds the parent itself,
 * so the parent becomes the binding's root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

public final class InfoRowBinding3 implements ViewBinding {
    /**
     * Typed as plain View, so bind performs no cast on the root and accepts any view type.
     */
    private final @NonNull View rootView;

    public final @NonNull TextView subtitleText;

    public final @NonNull TextView titleText;

    public final @NonNull TextView valueText;

    private InfoRowBinding3(@NonNull View rootView, @NonNull TextView subtitleText,
            @NonNull TextView titleText, @NonNull TextView valueText) {
        this.rootView = rootView;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.valueText = valueText;
    }

    @Override
    public @NonNull View getRoot() {
        return rootView;
    }

    public static @NonNull InfoRowBinding3 bind(@NonNull View rootView) {
        // Each lookup stores its id first, so the error names the first missing view.
        int id;
        missingId: {
            id = R.id.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // titleText comes from the view with id subtitle_text_9; search the layout by that id
            // when tracing this field.
            id = R.id.subtitle_text_9;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.total_text;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            return new InfoRowBinding3(rootView, subtitleText, titleText, valueText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static @NonNull InfoRowBinding3 inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Rejects a null parent explicitly because the layout is inflated straight into it; this
        // class has no detached form of inflate.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate with a non-null root attaches the new views to parent, which is
        // why the parent, not the returned view, is bound next.
        inflater.inflate(R.layout.info_row, parent);
        // getRoot of the result returns parent, and the three lookups search parent's children.
        return bind(parent);
    }
}
