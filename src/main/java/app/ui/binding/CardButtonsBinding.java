/*
 * Holds typed references to the views of a card layout with two buttons, three images and three
 * texts, so callers do not repeat findViewById calls. The static bind method is the only way to
 * get an instance. It looks up each child by id under a given root and stops at the first one that
 * is missing; if all are present, it passes them to the private constructor. The root card is
 * stored twice, as both root and card, so both fields point at the same view object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

public final class CardButtonsBinding implements ViewBinding {

    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final Button negativeButton;

    @NonNull
    public final ImageView image1;

    @NonNull
    public final ImageView image2;

    @NonNull
    public final ImageView image3;

    @NonNull
    public final TextView text1;

    @NonNull
    public final TextView text2;

    @NonNull
    public final TextView text3;

    /**
     * Returned by getRoot. It is the same object as card, because bind passes the cast root view
     * for both parameters.
     */
    @NonNull
    private final MaterialCardView root;

    @NonNull
    public final Button positiveButton;

    /**
     * Private, so bind is the only creator. The first button found is taken as positiveButton and
     * the second as negativeButton, and the root comes first in the argument list.
     */
    private CardButtonsBinding(@NonNull MaterialCardView materialCardView, @NonNull Button button, @NonNull Button button2, @NonNull MaterialCardView materialCardView2, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3) {
        this.root = materialCardView;
        this.positiveButton = button;
        this.negativeButton = button2;
        this.card = materialCardView2;
        this.image1 = imageView;
        this.image2 = imageView2;
        this.image3 = imageView3;
        this.text1 = textView;
        this.text2 = textView2;
        this.text3 = textView3;
    }

    @NonNull
    public static CardButtonsBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup, so when a lookup returns null the value left in id
        // is the missing view's id, which the exception below reports. If both buttons and the
        // first image are found but the second image is not, id holds 2131363193 when control
        // falls through.
        int id = 2131362300;
        Button button = (Button) ViewBindings.findChildViewById(rootView, id);
        if (button != null) {
            id = 2131362301;
            Button button2 = (Button) ViewBindings.findChildViewById(rootView, id);
            if (button2 != null) {
                // The root is cast only after both buttons are found. A root that is not a
                // MaterialCardView fails here with ClassCastException rather than with the
                // missing-view exception.
                MaterialCardView materialCardView = (MaterialCardView) rootView;
                id = 2131363192;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (imageView != null) {
                    id = 2131363193;
                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (imageView2 != null) {
                        id = 2131363218;
                        ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (imageView3 != null) {
                            id = 2131364186;
                            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (textView != null) {
                                id = 2131364322;
                                TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (textView2 != null) {
                                    id = 2131364503;
                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (textView3 != null) {
                                        return new CardButtonsBinding(materialCardView, button, button2, materialCardView, imageView, imageView2, imageView3, textView, textView2, textView3);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever any lookup returned null. getResourceName turns the id that remains
        // into its resource name for the message, so only the first absent view is named even when
        // several are missing.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public MaterialCardView getRoot() {
        return this.root;
    }
}
