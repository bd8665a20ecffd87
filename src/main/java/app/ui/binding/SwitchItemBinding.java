/*
 * Binds a ConstraintLayout-rooted row holding a SwitchMaterial and two TextViews, exposed as
 * public final fields. bind looks up the three children through named resource constants rather
 * than raw numbers, stops at the first one missing and throws with its name. Otherwise it casts
 * the root and calls the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import ua.com.eldera.shop.R;

public final class SwitchItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final SwitchMaterial switchMaterial;

    @NonNull
    public final TextView textViewC;

    @NonNull
    public final TextView textViewD;

    private SwitchItemBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull SwitchMaterial switchMaterial, @NonNull TextView textViewC,
      @NonNull TextView textViewD) {
        this.rootLayout = rootLayout;
        this.switchMaterial = switchMaterial;
        this.textViewC = textViewC;
        this.textViewD = textViewD;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static SwitchItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first required view that is missing.
        int id;
        missingId: {
            // The same constant held in id is what the message below converts to a name, so a
            // missing switch is reported under this resource.
            id = R.id.switch_material;
            SwitchMaterial switchMaterial = ViewBindings.findChildViewById(rootView, id);
            if (switchMaterial == null) {
                break missingId;
            }

            // textViewC is bound to the message ID and textViewD to total_text. The field names do
            // not show which is which, so check here before using either.
            id = R.id.message;
            TextView textViewC = ViewBindings.findChildViewById(rootView, id);
            if (textViewC == null) {
                break missingId;
            }

            id = R.id.total_text;
            TextView textViewD = ViewBindings.findChildViewById(rootView, id);
            if (textViewD == null) {
                break missingId;
            }

            // The cast is deferred until all three lookups succeed. A root of another type throws
            // ClassCastException here, not the missing-view error.
            return new SwitchItemBinding((ConstraintLayout) rootView, switchMaterial, textViewC,
                textViewD);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
