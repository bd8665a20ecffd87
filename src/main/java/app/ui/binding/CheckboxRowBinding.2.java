/*
 * Binds a LinearLayout row holding a MaterialCheckBox and two TextViews. bind looks the three
 * children up by numeric id in the order checkbox, subtitle, title. It stops at the first child
 * that is absent and throws with that id's resource name. When all three are found it builds the
 * instance, whose getRoot returns the same root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;

public final class CheckboxRowBinding implements ViewBinding {
    private final @NonNull LinearLayout rootView;

    public final @NonNull MaterialCheckBox checkBox;

    public final @NonNull TextView subtitleText;

    public final @NonNull TextView titleText;

    private CheckboxRowBinding(@NonNull LinearLayout rootView, @NonNull MaterialCheckBox checkBox,
            @NonNull TextView subtitleText, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @Override
    public @NonNull LinearLayout getRoot() {
        return rootView;
    }

    public static @NonNull CheckboxRowBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first, so the error names the first missing view.
        int id;
        // There are three lookups, each followed by a break on null; the block ends in the return,
        // so the throw after it is reached only through a break.
        missingId: {
            id = 2131362533;
            MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = 2131364322;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131364405;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only here, after all three lookups, so a root of
            // another type passes the lookups and then throws ClassCastException.
            return new CheckboxRowBinding((LinearLayout) rootView, checkBox, subtitleText, titleText);
        }
        // For example, with the checkbox present and the subtitle absent, id holds the second id
        // and the message names that resource; the title lookup never runs.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
