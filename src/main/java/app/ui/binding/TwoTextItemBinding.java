/*
 * Binds two TextViews, a title and a value, under a plain View root, and provides an inflate that
 * places R.layout.two_text_item straight into a parent. bind finds the title and then the value by
 * R.id constants. inflate attaches the layout to the parent and binds the parent, so the parent
 * serves as the root.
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

public final class TwoTextItemBinding implements ViewBinding {
    /**
     * Plain View type, so bind accepts any root without casting it.
     */
    private final @NonNull View rootView;

    public final @NonNull TextView titleText;

    public final @NonNull TextView valueText;

    private TwoTextItemBinding(@NonNull View rootView, @NonNull TextView titleText,
            @NonNull TextView valueText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.valueText = valueText;
    }

    @Override
    public @NonNull View getRoot() {
        return rootView;
    }

    public static @NonNull TwoTextItemBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first, so the error names the first missing view.
        int id;
        missingId: {
            id = R.id.title_text_13;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.value_text;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            return new TwoTextItemBinding(rootView, titleText, valueText);
        }
        // For example, with title_text_13 present and value_text absent, id holds R.id.value_text
        // and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static @NonNull TwoTextItemBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Checked explicitly because the layout is inflated into parent and parent is then bound;
        // this class has no detached variant.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null root and no attach flag, inflate attaches the new views to parent
        // immediately.
        inflater.inflate(R.layout.two_text_item, parent);
        // getRoot of the returned binding is parent itself, not a view from the layout.
        return bind(parent);
    }
}
