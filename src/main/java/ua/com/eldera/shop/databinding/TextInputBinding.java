/*
 * Wraps a text_input_value view, a LinearLayout root that holds a TextInputLayout and a
 * TextInputEditText. inflate creates the view from that layout resource, optionally adds it to a
 * parent, and then calls bind. bind looks up both children by id and throws for the first one
 * missing, so a returned binding always has both.
 */
package ua.com.eldera.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout text_input_value.
 */
public final class TextInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field layout found by til_value. etValue is looked up separately by its own id, not
   * through this field.
   */
  @NonNull
  public final TextInputLayout tilValue;

  @NonNull
  public final TextInputEditText etValue;

  private TextInputBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout tilValue,
      @NonNull TextInputEditText etValue) {
    this.rootView = rootView;
    this.tilValue = tilValue;
    this.etValue = etValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater uses parent only for layout params, because attachToRoot is false. The root is
   * added to parent only when attachToParent is true, and that needs a non-null parent.
   */
  @NonNull
  public static TextInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.text_input_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * til_value is searched first and et_value second. If til_value is missing, the message names it
   * and et_value is never looked up.
   */
  @NonNull
  public static TextInputBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.til_value;
      TextInputLayout tilValue = ViewBindings.findChildViewById(rootView, id);
      if (tilValue == null) {
        break missingId;
      }

      id = R.id.et_value;
      TextInputEditText etValue = ViewBindings.findChildViewById(rootView, id);
      if (etValue == null) {
        break missingId;
      }

      // Both children were found, and the root must be a LinearLayout for this cast to succeed.
      return new TextInputBinding((LinearLayout) rootView, tilValue, etValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
