/*
 * Wraps a MaterialCardView root and a nested CommentItemBinding built from one child view. bind
 * casts the root first and finds the child by R.id.content_binding. It hands that child to
 * CommentItemBinding.bind and stores both results, so callers reach the card and the inner item's
 * views through one object.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import ua.com.eldera.shop.R;

public final class CardWrapperBinding implements ViewBinding {
    private final @NonNull MaterialCardView rootView;

    public final @NonNull MaterialCardView card;

    /**
     * Built by CommentItemBinding.bind from the child found under content_binding, so its views
     * come from that child's subtree.
     */
    public final @NonNull CommentItemBinding contentBinding;

    private CardWrapperBinding(@NonNull MaterialCardView rootView,
            @NonNull MaterialCardView card, @NonNull CommentItemBinding contentBinding) {
        this.rootView = rootView;
        this.card = card;
        this.contentBinding = contentBinding;
    }

    @Override
    public @NonNull MaterialCardView getRoot() {
        return rootView;
    }

    public static @NonNull CardWrapperBinding bind(@NonNull View rootView) {
        // This cast runs before any lookup, so a root that is not a MaterialCardView fails with
        // ClassCastException before the id is checked; card and the root are the same object.
        MaterialCardView card = (MaterialCardView) rootView;

        // Each lookup stores its id first, so the error names the first missing view.
        int id;
        missingId: {
            id = R.id.content_binding;
            View contentBinding = ViewBindings.findChildViewById(rootView, id);
            if (contentBinding == null) {
                break missingId;
            }
            // Reached only after the child was found, so CommentItemBinding.bind never receives
            // null here.
            CommentItemBinding binding_contentBinding = CommentItemBinding.bind(contentBinding);

            return new CardWrapperBinding((MaterialCardView) rootView, card, binding_contentBinding);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
