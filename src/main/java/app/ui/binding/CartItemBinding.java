/*
 * Binds a card-shaped item layout to typed view references. bind looks up each required child by
 * resource id, stops at the first one that is absent, and passes them all with the root to the
 * private constructor, so every public field is set once and holds a non-null view afterwards. The
 * root itself is also stored as cardView, so both fields point at the same card. A missing child
 * ends in a NullPointerException that names the failed id, and a root that is not a
 * MaterialCardView ends in a ClassCastException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.PriceView;

public final class CartItemBinding implements ViewBinding {
    @Override
    @NonNull
    public MaterialCardView getRoot() {
        // Returns the view passed to bind, already typed as a card so callers need no cast.
        return root;
    }
    private final MaterialCardView root;
    /**
     * Private so that instances come only from bind, which has already checked every argument for
     * null.
     */
    private CartItemBinding(@NonNull MaterialCardView root, @NonNull Button actionButton, @NonNull MaterialCardView cardView, @NonNull LinearLayout headerLayout, @NonNull LinearLayout contentLayout, @NonNull RecyclerView recyclerView, @NonNull TextView titleView, @NonNull TextView subtitleView, @NonNull View dividerView, @NonNull PriceView priceView) {
        this.root = root;
        this.actionButton = actionButton;
        this.cardView = cardView;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.dividerView = dividerView;
        this.priceView = priceView;
    }

    @NonNull
    public final Button actionButton;

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final View dividerView;

    @NonNull
    public final PriceView priceView;

    @NonNull
    public static CartItemBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it still names the view that
        // was missing.
        int id;
        // Each failed lookup breaks out of this block to the error path below; only the return at
        // the end leaves it normally.
        missingId: {
            id = R.id.actionButton;
            // The lookup is generic and casts to the declared type, so a view that has this id but
            // another class throws ClassCastException instead of breaking out.
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            // The root is cast here, after the actionButton check, so a root of the wrong type
            // fails with ClassCastException before any later child is looked up.
            MaterialCardView cardView = (MaterialCardView) rootView;

            id = R.id.headerLayout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.contentLayout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The titleView field is filled from the cartTitleView id, while the next lookup fills
            // subtitleView from the titleView id; renaming either id in the layout changes which
            // field fails to bind.
            id = R.id.cartTitleView;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.titleView;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            id = R.id.dividerView;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.priceView;
            PriceView priceView = ViewBindings.findChildViewById(rootView, id);
            if (priceView == null) {
                break missingId;
            }

            return new CartItemBinding((MaterialCardView) rootView, actionButton, cardView, headerLayout,
                contentLayout, recyclerView, titleView, subtitleView, dividerView, priceView);
        }
        // getResourceName turns the int id into its full package:type/entry name. For example, if
        // headerLayout is absent, id still holds R.id.headerLayout, so the message ends in its
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
