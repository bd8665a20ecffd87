/*
 * Holds typed references to a button and a RecyclerView found under a LinearLayout root. The
 * static bind method looks each child up by numeric id in a fixed order. It either builds an
 * instance holding both views or throws a NullPointerException naming the first id it could not
 * find. getRoot then hands back the root that was passed to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ButtonListBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the same view object bind received, cast to LinearLayout.
     */
    private final @NonNull LinearLayout rootView;

    public final @NonNull Button button;

    public final @NonNull RecyclerView recyclerView;

    private ButtonListBinding(@NonNull LinearLayout rootView, @NonNull Button button,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.button = button;
        this.recyclerView = recyclerView;
    }

    @Override
    public @NonNull LinearLayout getRoot() {
        return rootView;
    }

    public static @NonNull ButtonListBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first, so the error names the first missing view.
        int id;
        // A break out of this labeled block skips the return, so control reaches the throw below
        // only when a lookup returned null.
        missingId: {
            id = 2131362314;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = 2131363803;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The LinearLayout cast runs only after both lookups succeed, so a root of another
            // type gets past the lookups and then fails here with ClassCastException rather than
            // the missing-view error.
            return new ButtonListBinding((LinearLayout) rootView, button, recyclerView);
        }
        // For example, if the button is found but the RecyclerView is not, id still holds the
        // second id here and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
