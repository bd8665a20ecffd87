/*
 * Wraps a view that must itself be a RecyclerView, exposing it both as root and as recyclerView,
 * with no child lookups.
 */
package app.ui.binding;

/**
 * Binding whose root view is a RecyclerView; recyclerView refers to the root itself.
 */
public final class RecyclerListBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull()
    private final androidx.recyclerview.widget.RecyclerView root;
    @androidx.annotation.NonNull()
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    
    private RecyclerListBinding(@androidx.annotation.NonNull()
    androidx.recyclerview.widget.RecyclerView root, @androidx.annotation.NonNull()
    androidx.recyclerview.widget.RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    @Override()
    @androidx.annotation.NonNull()
    public androidx.recyclerview.widget.RecyclerView getRoot() {
        return root;
    }

    @androidx.annotation.NonNull()
    public static RecyclerListBinding bind(@androidx.annotation.NonNull()
    android.view.View rootView) {
        
        // Rejects null with the parameter name as the message. Without this check, the cast below
        // would pass null through and both fields would be null despite their annotations.
        if (rootView == null) {
            throw new java.lang.NullPointerException("rootView");
        }
        // A view of any other class fails here with ClassCastException.
        androidx.recyclerview.widget.RecyclerView recyclerView = (androidx.recyclerview.widget.RecyclerView) rootView;

        // rootView is cast a second time instead of reusing recyclerView. Both casts yield the
        // same object, so root and recyclerView always refer to one view.
        return new RecyclerListBinding((androidx.recyclerview.widget.RecyclerView) rootView, recyclerView);
    }
}
