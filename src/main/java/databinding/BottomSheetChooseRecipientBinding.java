/*
 * Binds an inflated bottom_sheet_choose_recipient tree with a LinearLayout root. bind finds an
 * ImageView and a RadioGroup in that order, then casts and keeps the root. If either is missing,
 * binding stops with a NullPointerException naming that id.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout bottom_sheet_choose_recipient.
 */
public final class BottomSheetChooseRecipientBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RadioGroup radioGroup;

  private BottomSheetChooseRecipientBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView image, @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.image = image;
    this.radioGroup = radioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetChooseRecipientBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // If image is absent, the radio_group lookup never runs, so the message names image even when
    // both are gone.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // The root cast comes after both lookups and throws ClassCastException if the root is not a
      // LinearLayout.
      return new BottomSheetChooseRecipientBinding((LinearLayout) rootView, image, radioGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
