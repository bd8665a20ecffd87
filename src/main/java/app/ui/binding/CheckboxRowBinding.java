/*
 * Binds the three children of a checkbox_row root to typed fields and fails fast on the first one
 * that is absent. bind looks up the checkbox, then the message, then the subtitle. It casts the
 * root to LinearLayout only once all three are found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;

import ua.com.eldera.shop.R;

/**
 * Binding for the checkbox_row layout: the terms checkbox, its message and the linked subtitle.
 */
public final class CheckboxRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialCheckBox checkBox;

    @NonNull
    public final TextView tvMessage;

    @NonNull
    public final TextView subtitleText;

    private CheckboxRowBinding(@NonNull LinearLayout rootView, @NonNull MaterialCheckBox checkBox,
                               @NonNull TextView tvMessage, @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.tvMessage = tvMessage;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CheckboxRowBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup under way, so that the throw below can name it.
        int id;
        missingId: {
            id = R.id.check_box_5;
            MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            // The field names do not follow the ids: tvMessage comes from R.id.label and
            // subtitleText from R.id.title_text_16. Renaming an id in the layout therefore means
            // editing these lookups too.
            id = R.id.label;
            TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }

            id = R.id.title_text_16;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            return new CheckboxRowBinding((LinearLayout) rootView, checkBox, tvMessage, subtitleText);
        }
        // This is reached only through a break. If title_text_16 is absent, id holds it and the
        // message ends in id/title_text_16.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
