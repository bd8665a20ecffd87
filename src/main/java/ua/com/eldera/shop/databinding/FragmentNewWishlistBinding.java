/*
 * Wraps the view tree of fragment_new_wishlist. bind takes an inflated root, looks up four child
 * views by resource id and passes them with the root to the private constructor, which only stores
 * them in final fields. The lookups run in a fixed order, and the first absent id ends the search
 * with a NullPointerException naming that id, so a binding exists only when every view was found.
 * getRoot returns the same root object that was given to bind.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_new_wishlist.
 */
public final class FragmentNewWishlistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final CheckBox cbIsDefault;

  @NonNull
  public final TextInputEditText etTitle;

  @NonNull
  public final TextInputLayout tilTitle;

  private FragmentNewWishlistBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton submitButton, @NonNull CheckBox cbIsDefault,
      @NonNull TextInputEditText etTitle, @NonNull TextInputLayout tilTitle) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.cbIsDefault = cbIsDefault;
    this.etTitle = etTitle;
    this.tilTitle = tilTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates nothing, so rootView must already hold the layout; each id is searched among its
   * children, not on the root itself.
   */
  @NonNull
  public static FragmentNewWishlistBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.submit_button;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.cb_is_default;
      CheckBox cbIsDefault = ViewBindings.findChildViewById(rootView, id);
      if (cbIsDefault == null) {
        break missingId;
      }

      id = R.id.et_title;
      TextInputEditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.til_title;
      TextInputLayout tilTitle = ViewBindings.findChildViewById(rootView, id);
      if (tilTitle == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all four lookups succeed, so a missing child is
      // reported before a wrong root type, which would throw ClassCastException here.
      return new FragmentNewWishlistBinding((LinearLayout) rootView, submitButton, cbIsDefault,
          etTitle, tilTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
