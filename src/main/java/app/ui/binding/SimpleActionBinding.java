/*
 * Binds a small layout holding a button and a message text inside a LinearLayout root. bind looks
 * up both children, casts the root, and builds the binding, or throws a NullPointerException
 * naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

public final class SimpleActionBinding implements ViewBinding {
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
    private final LinearLayout root;
    /**
     * Private, so instances come only from bind after both lookups have succeeded.
     */
    private SimpleActionBinding(@NonNull LinearLayout root, @NonNull Button actionButton, @NonNull TextView messageView) {
        this.root = root;
        this.actionButton = actionButton;
        this.messageView = messageView;
    }

    @NonNull
    public final Button actionButton;

    @NonNull
    public final TextView messageView;

    @NonNull
    public static SimpleActionBinding bind(@NonNull View rootView) {
        // Assigned before each break, so after the block it names the missing view.
        int id;
        missingId: {
            // The actionButton field comes from the simpleActionButton id.
            id = R.id.simpleActionButton;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.messageView;
            TextView messageView = ViewBindings.findChildViewById(rootView, id);
            if (messageView == null) {
                break missingId;
            }

            // The cast runs after both lookups, so a root that is not a LinearLayout throws
            // ClassCastException only once both children have been found.
            return new SimpleActionBinding((LinearLayout) rootView, actionButton, messageView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
