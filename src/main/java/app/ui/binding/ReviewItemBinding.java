/*
 * Binds a review row layout to typed references for a card, an avatar image, a content section, a
 * nested list and three text views. The root is a LinearLayout, and the card is a child found by
 * id rather than the root. bind checks all seven children in order and casts the root only when it
 * builds the binding. A missing child therefore throws a NullPointerException naming its id, while
 * a wrong root type throws a ClassCastException only after every lookup has succeeded.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;

public final class ReviewItemBinding implements ViewBinding {
    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the row's root, typed as LinearLayout.
        return root;
    }
    private final LinearLayout root;
    /**
     * Private, so instances come only from bind after every view is known to be non-null.
     */
    private ReviewItemBinding(@NonNull LinearLayout root, @NonNull MaterialCardView cardView, @NonNull ImageView avatarView, @NonNull LinearLayout contentLayout, @NonNull RecyclerView recyclerView, @NonNull TextView nameView, @NonNull TextView dateView, @NonNull TextView bodyView) {
        this.root = root;
        this.cardView = cardView;
        this.avatarView = avatarView;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.nameView = nameView;
        this.dateView = dateView;
        this.bodyView = bodyView;
    }

    /**
     * A child found by id, unlike the bindings whose card is the root itself.
     */
    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final ImageView avatarView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView nameView;

    @NonNull
    public final TextView dateView;

    @NonNull
    public final TextView bodyView;

    @NonNull
    public static ReviewItemBinding bind(@NonNull View rootView) {
        // Assigned before each break, so after the block it names the lookup that failed, as
        // Java's definite-assignment rules require.
        int id;
        missingId: {
            id = R.id.cardView;
            // The generic lookup casts to the declared type, so a view with this id but another
            // class throws ClassCastException instead of breaking out.
            MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.avatarView;
            ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
            if (avatarView == null) {
                break missingId;
            }

            // The contentLayout and recyclerView fields come from the reviewContentLayout and
            // reviewRecyclerView ids.
            id = R.id.reviewContentLayout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.reviewRecyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.nameView;
            TextView nameView = ViewBindings.findChildViewById(rootView, id);
            if (nameView == null) {
                break missingId;
            }

            id = R.id.dateView;
            TextView dateView = ViewBindings.findChildViewById(rootView, id);
            if (dateView == null) {
                break missingId;
            }

            id = R.id.bodyView;
            TextView bodyView = ViewBindings.findChildViewById(rootView, id);
            if (bodyView == null) {
                break missingId;
            }

            // The root is cast here, after all the lookups, so a root that is not a LinearLayout
            // fails only once every child has been found. The three TextView arguments are
            // positional, so their order decides which field receives which view.
            return new ReviewItemBinding((LinearLayout) rootView, cardView, avatarView, contentLayout, recyclerView,
                nameView, dateView, bodyView);
        }
        // For example, a layout without dateView leaves id at R.id.dateView, whose full resource
        // name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
