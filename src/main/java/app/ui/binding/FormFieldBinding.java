/*
 * Binds a layout with a ConstraintLayout root, finding six children by R.id constants: a
 * TextInputEditText, a Guideline, an ImageView, a TextInputLayout and two TextViews. bind returns
 * a fully populated binding or throws a NullPointerException naming the first child it could not
 * find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import ua.com.eldera.shop.R;

public final class FormFieldBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextInputEditText edit;

  public final Guideline guideline;

  public final ImageView icon;

  public final TextInputLayout layout;

  public final TextView title;

  public final TextView validation;

  private FormFieldBinding(ConstraintLayout rootView, TextInputEditText edit,
      Guideline guideline, ImageView icon, TextInputLayout layout,
      TextView title, TextView validation) {
    this.rootView = rootView;
    this.edit = edit;
    this.guideline = guideline;
    this.icon = icon;
    this.layout = layout;
    this.title = title;
    this.validation = validation;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in field order. The Guideline is required too, so a layout without
   * R.id.guideline_2 fails bind even though a Guideline draws nothing.
   */
  public static FormFieldBinding bind(View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.edit;
      TextInputEditText edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.guideline_2;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.icon_12;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.layout_3;
      TextInputLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.title_6;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // If only this last lookup fails, id holds R.id.subtitle_text_14 and the error text gives
      // that resource's full name.
      id = R.id.subtitle_text_14;
      TextView validation = ViewBindings.findChildViewById(rootView, id);
      if (validation == null) {
        break missingId;
      }

      // The root is cast only here, after all six checks, so a root of another ViewGroup class
      // throws ClassCastException rather than the missing-view error.
      return new FormFieldBinding((ConstraintLayout) rootView, edit, guideline, icon, layout, title,
          validation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
