/*
 * Binds a material card root to two text views, finding them once in bind and keeping them in
 * final fields. The card is also exposed as container, which is the same object that getRoot
 * returns.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;

public final class CardTextBinding implements ViewBinding {
    private final MaterialCardView rootView;

    public final MaterialCardView container;

    public final TextView firstText;

    public final TextView secondText;

    private CardTextBinding(MaterialCardView rootView, MaterialCardView container,
            TextView firstText, TextView secondText) {
        this.rootView = rootView;
        this.container = container;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    public static CardTextBinding bind(View rootView) {
        int id;
        missingId: {
            // The cast comes before any lookup, so a root that is not a MaterialCardView throws
            // ClassCastException before either text view is checked.
            MaterialCardView container = (MaterialCardView) rootView;
            id = R.id.first_text;
            TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText != null) {
                // Overwriting id here means that when text_view is missing, the error below names
                // text_view rather than first_text.
                id = R.id.text_view;
                TextView secondText = ViewBindings.findChildViewById(rootView, id);
                if (secondText != null) {
                    return new CardTextBinding((MaterialCardView) rootView, container, firstText,
                            secondText);
                }
            }
            break missingId;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
