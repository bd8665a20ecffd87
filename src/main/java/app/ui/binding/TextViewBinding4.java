/*
 * Wraps a view that must itself be a TextView, exposing it as both root and textView.
 */
package app.ui.binding;

/**
 * Binding whose root view is a TextView; textView refers to the root itself.
 */
public final class TextViewBinding4 implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull()
    private final android.widget.TextView root;
    @androidx.annotation.NonNull()
    public final android.widget.TextView textView;
    
    private TextViewBinding4(@androidx.annotation.NonNull()
    android.widget.TextView root, @androidx.annotation.NonNull()
    android.widget.TextView textView) {
        this.root = root;
        this.textView = textView;
    }

    @Override()
    @androidx.annotation.NonNull()
    public android.widget.TextView getRoot() {
        return root;
    }

    @androidx.annotation.NonNull()
    public static TextViewBinding4 bind(@androidx.annotation.NonNull()
    android.view.View rootView) {
        
        // Throws a NullPointerException named after the argument when it is null. Otherwise the
        // cast below would let null through into both non-null fields.
        if (rootView == null) {
            throw new java.lang.NullPointerException("rootView");
        }
        android.widget.TextView textView = (android.widget.TextView) rootView;

        // A single cast serves both constructor arguments, so root and textView are the same
        // object. A view that is not a TextView fails at the cast above with ClassCastException.
        return new TextViewBinding4(textView, textView);
    }
}
