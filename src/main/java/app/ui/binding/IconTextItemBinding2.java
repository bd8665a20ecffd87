/*
 * Wraps an inflated item whose root is a ConstraintLayout holding one ImageView and one TextView,
 * and gives typed access to both. The static bind method is the only way to build it: it looks up
 * both children by ID, then passes them and the cast root to the private constructor, and throws
 * if either child is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class IconTextItemBinding2 implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView textView;

    private IconTextItemBinding2(@NonNull ConstraintLayout rootLayout, @NonNull ImageView imageView,
      @NonNull TextView textView) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static IconTextItemBinding2 bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first required view that is missing.
        int id;
        missingId: {
            id = 2131363181;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = 2131364503;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // The root is cast only after both lookups succeed, so a root that is not a
            // ConstraintLayout throws ClassCastException here rather than taking the missing-view
            // path.
            return new IconTextItemBinding2((ConstraintLayout) rootView, imageView, textView);
        }
        // id keeps its last assignment. If the image view is found but the text view is not, id
        // holds 2131364503 and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
