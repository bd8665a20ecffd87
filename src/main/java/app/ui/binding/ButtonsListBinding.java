/*
 * Binds a CoordinatorLayout layout to typed fields. bind looks up two buttons, a LinearLayout and
 * a RecyclerView by id beneath the root, and also exposes the root a second time as container. The
 * lookups run in a fixed order and stop at the first one that returns null. That id's resource
 * name then goes into a NullPointerException, so a partly bound object is never created and
 * callers get every field non-null or no binding at all.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for a CoordinatorLayout root and its required child views.
 */
public final class ButtonsListBinding implements androidx.viewbinding.ViewBinding {

    @androidx.annotation.NonNull()
    private final androidx.coordinatorlayout.widget.CoordinatorLayout root;
    @androidx.annotation.NonNull()
    public final android.widget.Button firstButton;
    @androidx.annotation.NonNull()
    public final android.widget.Button secondButton;
    /**
     * This is the same object as root, published under a public name because root itself is
     * private.
     */
    @androidx.annotation.NonNull()
    public final androidx.coordinatorlayout.widget.CoordinatorLayout container;
    @androidx.annotation.NonNull()
    public final android.widget.LinearLayout layout;
    @androidx.annotation.NonNull()
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    
    private ButtonsListBinding(@androidx.annotation.NonNull()
    androidx.coordinatorlayout.widget.CoordinatorLayout root, @androidx.annotation.NonNull()
    android.widget.Button firstButton, @androidx.annotation.NonNull()
    android.widget.Button secondButton, @androidx.annotation.NonNull()
    androidx.coordinatorlayout.widget.CoordinatorLayout container, @androidx.annotation.NonNull()
    android.widget.LinearLayout layout, @androidx.annotation.NonNull()
    androidx.recyclerview.widget.RecyclerView recyclerView) {
        this.root = root;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.container = container;
        this.layout = layout;
        this.recyclerView = recyclerView;
    }

    @Override()
    @androidx.annotation.NonNull()
    public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
        return root;
    }

    @androidx.annotation.NonNull()
    public static ButtonsListBinding bind(@androidx.annotation.NonNull()
    android.view.View rootView) {
        
        // id holds the last looked-up view id, reported if that view is missing
        int id;
        // Each failed lookup breaks out of this labelled block, which skips the return and lands
        // on the error code below. The block can end in only two ways: through a break or through
        // its return.
        missingId: {
            id = 2131362317;
            android.widget.Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }
            id = 2131362344;
            android.widget.Button secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }
            // The root is cast here rather than looked up by id, because findChildViewById
            // searches only inside the root. A root that is not a CoordinatorLayout throws
            // ClassCastException here, after both buttons were already found.
            androidx.coordinatorlayout.widget.CoordinatorLayout container = (androidx.coordinatorlayout.widget.CoordinatorLayout) rootView;
            id = 2131363335;
            android.widget.LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
            if (layout == null) {
                break missingId;
            }
            id = 2131363815;
            androidx.recyclerview.widget.RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new ButtonsListBinding((androidx.coordinatorlayout.widget.CoordinatorLayout) rootView, firstButton, secondButton, container, layout, recyclerView);
        }
        // Turns the numeric id into its resource name so the message names the missing view. For
        // example, if the layout lookup fails, id still holds 2131363335 and that id's name is
        // reported. The local variable shares the label's name, which Java allows because labels
        // have their own namespace.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
