/*
 * Binds a LinearLayout layout holding a card, a plain icon, a loadable image and eight text views,
 * all required and found by id beneath the root. bind resolves them in one fixed sequence, card
 * first and label8 last. It abandons the attempt at the first lookup that yields null and turns
 * that id into a resource name inside a NullPointerException. Only when all eleven children exist
 * is the root cast and the binding built, so every public field is non-null.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

/**
 * Holds twelve final view references, the root plus eleven children, fixed at construction and
 * never reassigned.
 */
public final class ProductCardBinding10 implements androidx.viewbinding.ViewBinding{


    /**
     * No public field refers to the root; callers reach it only through getRoot.
     */
    @androidx.annotation.NonNull()
    private final android.widget.LinearLayout root;
    @androidx.annotation.NonNull()
    public final com.google.android.material.card.MaterialCardView card;
    @androidx.annotation.NonNull()
    public final android.widget.ImageView icon;
    @androidx.annotation.NonNull()
    public final ua.com.eldera.shop.ui.view.LoadableImageView image;
    /**
     * label1 to label8 match the eight TextView lookups in bind, in order. The code gives the
     * numbers no other meaning, so each label's role is set only by the id it is looked up with.
     */
    @androidx.annotation.NonNull()
    public final android.widget.TextView label1;
    @androidx.annotation.NonNull()
    public final android.widget.TextView label2;
    @androidx.annotation.NonNull()
    public final android.widget.TextView label3;
    @androidx.annotation.NonNull()
    public final android.widget.TextView label4;
    @androidx.annotation.NonNull()
    public final android.widget.TextView label5;
    @androidx.annotation.NonNull()
    public final android.widget.TextView label6;
    @androidx.annotation.NonNull()
    public final android.widget.TextView label7;
    @androidx.annotation.NonNull()
    public final android.widget.TextView label8;
    
    private ProductCardBinding10(@androidx.annotation.NonNull()
    android.widget.LinearLayout root, @androidx.annotation.NonNull()
    com.google.android.material.card.MaterialCardView card, @androidx.annotation.NonNull()
    android.widget.ImageView icon, @androidx.annotation.NonNull()
    ua.com.eldera.shop.ui.view.LoadableImageView image, @androidx.annotation.NonNull()
    android.widget.TextView label1, @androidx.annotation.NonNull()
    android.widget.TextView label2, @androidx.annotation.NonNull()
    android.widget.TextView label3, @androidx.annotation.NonNull()
    android.widget.TextView label4, @androidx.annotation.NonNull()
    android.widget.TextView label5, @androidx.annotation.NonNull()
    android.widget.TextView label6, @androidx.annotation.NonNull()
    android.widget.TextView label7, @androidx.annotation.NonNull()
    android.widget.TextView label8) {
        this.root = root;
        this.card = card;
        this.icon = icon;
        this.image = image;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
        this.label6 = label6;
        this.label7 = label7;
        this.label8 = label8;
    }

    @Override()
    @androidx.annotation.NonNull()
    public android.widget.LinearLayout getRoot() {
        return root;
    }

    @androidx.annotation.NonNull()
    public static ProductCardBinding10 bind(@androidx.annotation.NonNull()
    android.view.View rootView) {
        
        // id holds the last looked-up view id, reported if that view is missing
        int id;
        // With eleven lookups in a row, the label keeps the error path in one place. Each null
        // result breaks here to the shared message code instead of repeating the throw.
        missingId: {
            id = 2131362661;
            com.google.android.material.card.MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }
            id = 2131363174;
            android.widget.ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = 2131363193;
            ua.com.eldera.shop.ui.view.LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }
            id = 2131364197;
            android.widget.TextView label1 = ViewBindings.findChildViewById(rootView, id);
            if (label1 == null) {
                break missingId;
            }
            id = 2131364273;
            android.widget.TextView label2 = ViewBindings.findChildViewById(rootView, id);
            if (label2 == null) {
                break missingId;
            }
            // label2 and label3 use neighbouring ids and the same type. Swapping either id or
            // variable would compile and silently swap which TextView each field holds, so each id
            // must stay paired with its variable.
            id = 2131364274;
            android.widget.TextView label3 = ViewBindings.findChildViewById(rootView, id);
            if (label3 == null) {
                break missingId;
            }
            id = 2131364426;
            android.widget.TextView label4 = ViewBindings.findChildViewById(rootView, id);
            if (label4 == null) {
                break missingId;
            }
            id = 2131364463;
            android.widget.TextView label5 = ViewBindings.findChildViewById(rootView, id);
            if (label5 == null) {
                break missingId;
            }
            id = 2131364503;
            android.widget.TextView label6 = ViewBindings.findChildViewById(rootView, id);
            if (label6 == null) {
                break missingId;
            }
            id = 2131364540;
            android.widget.TextView label7 = ViewBindings.findChildViewById(rootView, id);
            if (label7 == null) {
                break missingId;
            }
            id = 2131364541;
            android.widget.TextView label8 = ViewBindings.findChildViewById(rootView, id);
            if (label8 == null) {
                break missingId;
            }

            // The argument order must match the constructor's parameter list exactly. Eight
            // parameters share the TextView type, so a misordered call still compiles and sends
            // views to the wrong label fields.
            return new ProductCardBinding10((android.widget.LinearLayout) rootView, card, icon, image, label1, label2, label3, label4, label5, label6, label7, label8);
        }
        // id is whichever lookup failed. For instance, a missing label5 leaves 2131364463 here,
        // and getResourceName reports that id's entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
