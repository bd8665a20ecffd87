/*
 * Binds the fragment_empty_base layout. bind looks up an ImageView, two TextViews and a
 * MaterialButton under a LinearLayout root. It stops at the first absent id with a
 * NullPointerException naming it, and otherwise returns an instance holding all four.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_empty_base.
 */
public final class FragmentEmptyBaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  /**
   * secondText is looked up before firstText in bind, so if both are absent the error names
   * second_text.
   */
  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final MaterialButton emptyBaseBtnButton;

  /**
   * secondText and firstText are both TextViews and sit next to each other in this parameter list.
   * Swapping them compiles but puts each text in the other's field.
   */
  private FragmentEmptyBaseBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull TextView secondText, @NonNull TextView firstText,
      @NonNull MaterialButton emptyBaseBtnButton) {
    this.rootView = rootView;
    this.image = image;
    this.secondText = secondText;
    this.firstText = firstText;
    this.emptyBaseBtnButton = emptyBaseBtnButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmptyBaseBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.empty_base_btn_button;
      MaterialButton emptyBaseBtnButton = ViewBindings.findChildViewById(rootView, id);
      if (emptyBaseBtnButton == null) {
        break missingId;
      }

      return new FragmentEmptyBaseBinding((LinearLayout) rootView, image, secondText, firstText,
          emptyBaseBtnButton);
    }
    // For example, when the button is the first absent view, the name is
    // ...:id/empty_base_btn_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
