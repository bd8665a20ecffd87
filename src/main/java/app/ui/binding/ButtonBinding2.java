/*
 * Wraps a view that must itself be a Button and exposes it both as the binding root and as the
 * button field; bind is the only way to build one, because the constructor is private.
 */
package app.ui.binding;

/**
 * Binding whose root view is a Button; button refers to the root itself.
 */
public final class ButtonBinding2 implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull()
    private final android.widget.Button root;
    @androidx.annotation.NonNull()
    public final android.widget.Button button;
    
    private ButtonBinding2(@androidx.annotation.NonNull()
    android.widget.Button root, @androidx.annotation.NonNull()
    android.widget.Button button) {
        this.root = root;
        this.button = button;
    }

    @Override()
    @androidx.annotation.NonNull()
    public android.widget.Button getRoot() {
        return root;
    }

    @androidx.annotation.NonNull()
    public static ButtonBinding2 bind(@androidx.annotation.NonNull()
    android.view.View rootView) {
        
        // This explicit check throws a NullPointerException that names the argument. Without it,
        // the cast below would let null through and getRoot would break its non-null promise.
        if (rootView == null) {
            throw new java.lang.NullPointerException("rootView");
        }
        // A view that is not a Button fails here with ClassCastException; on success, root and
        // button become the same object.
        android.widget.Button button = (android.widget.Button) rootView;

        return new ButtonBinding2((android.widget.Button) rootView, button);
    }
}
