/*
 * Binds a view to its title text and rating bar. bind works on an existing view, and inflate first
 * inflates the rating item layout into a parent. The root is kept as a plain View, so bind does no
 * cast on it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.RatingBarSvg;

public final class RatingItemBinding implements ViewBinding {
    private final View rootView;

    public final TextView titleText;

    public final RatingBarSvg ratingBar;

    private RatingItemBinding(View rootView, TextView titleText, RatingBarSvg ratingBar) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.ratingBar = ratingBar;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static RatingItemBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = R.id.rating_bar;
                RatingBarSvg ratingBar = ViewBindings.findChildViewById(rootView, id);
                if (ratingBar != null) {
                    return new RatingItemBinding(rootView, titleText, ratingBar);
                }
            }
            break missingId;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static RatingItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        {
            if (parent == null) {
                throw new NullPointerException("parent");
            }
            // With a non-null parent, this two-argument inflate attaches the inflated layout to
            // parent, so the new children end up under parent.
            inflater.inflate(R.layout.item_rating, parent);
            // Binding parent rather than the inflated view makes parent the binding's root. The
            // lookups succeed as long as title_text and rating_bar are now somewhere under it.
            return bind(parent);
        }
    }
}
