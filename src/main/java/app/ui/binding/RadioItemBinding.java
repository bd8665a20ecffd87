/*
 * Binds a list-row layout made of an image, a radio button, a title and a price view. The root is
 * kept as a plain View and never cast. inflate adds the layout's views into the given parent and
 * then binds the parent itself, so the parent becomes the binding's root. bind looks up the four
 * children in order and throws a NullPointerException naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.PriceView;

public final class RadioItemBinding implements ViewBinding {
    @Override
    @NonNull
    public View getRoot() {
        // Typed as View rather than a layout class, because bind accepts whatever view holds the
        // children and never casts it.
        return root;
    }
    private final View root;
    /**
     * Private, so only bind can create instances, after its null checks.
     */
    private RadioItemBinding(@NonNull View root, @NonNull LoadableImageView imageView, @NonNull RadioButton radioButton, @NonNull TextView titleView, @NonNull PriceView priceView) {
        this.root = root;
        this.imageView = imageView;
        this.radioButton = radioButton;
        this.titleView = titleView;
        this.priceView = priceView;
    }

    @NonNull
    public final LoadableImageView imageView;

    @NonNull
    public final RadioButton radioButton;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final PriceView priceView;

    @NonNull
    public static RadioItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // The parent is required, because the content is inflated straight into it. A null parent
        // throws here with the message "parent".
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Passing parent as the root attaches the inflated views to it. That is why the next line
        // binds parent rather than the inflated content.
        inflater.inflate(R.layout.radio_item, parent);
        // The lookups that follow cover every child of parent, so any views parent already holds
        // are searched as well.
        return bind(parent);
    }

    @NonNull
    public static RadioItemBinding bind(@NonNull View rootView) {
        // Assigned before every break, satisfying Java's definite-assignment rules for the read
        // after the block.
        int id;
        missingId: {
            id = R.id.imageView;
            LoadableImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.radioButton;
            RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
            if (radioButton == null) {
                break missingId;
            }

            id = R.id.titleView;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // The priceView field comes from the radioPriceView id.
            id = R.id.radioPriceView;
            PriceView priceView = ViewBindings.findChildViewById(rootView, id);
            if (priceView == null) {
                break missingId;
            }

            return new RadioItemBinding(rootView, imageView, radioButton, titleView, priceView);
        }
        // Converts the failed id to its full package:type/entry name. For example, a missing radio
        // button yields the name of R.id.radioButton.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
