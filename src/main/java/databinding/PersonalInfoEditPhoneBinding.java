/*
 * Wraps the personal_info_edit_phone layout: a phone text, a status image and two buttons, held as
 * final fields. bind finds each of the four views in order below the root. It constructs the
 * object only when all of them exist, and otherwise throws a NullPointerException naming the first
 * absent id.
 */
package databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout personal_info_edit_phone.
 */
public final class PersonalInfoEditPhoneBinding implements ViewBinding {
  /**
   * Root passed to bind; it must be a LinearLayout because of the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final ImageView ivStatus;

  /**
   * The view under b_delete must be an ImageButton, or the assignment in bind throws a
   * ClassCastException.
   */
  @NonNull
  public final ImageButton bDelete;

  @NonNull
  public final MaterialButton bConfirm;

  private PersonalInfoEditPhoneBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPhone,
      @NonNull ImageView ivStatus, @NonNull ImageButton bDelete, @NonNull MaterialButton bConfirm) {
    this.rootView = rootView;
    this.tvPhone = tvPhone;
    this.ivStatus = ivStatus;
    this.bDelete = bDelete;
    this.bConfirm = bConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up tv_phone, iv_status, b_delete and b_confirm in that order; the first null breaks out,
   * and its id is named in the exception.
   */
  @NonNull
  public static PersonalInfoEditPhoneBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.iv_status;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.b_delete;
      ImageButton bDelete = ViewBindings.findChildViewById(rootView, id);
      if (bDelete == null) {
        break missingId;
      }

      id = R.id.b_confirm;
      MaterialButton bConfirm = ViewBindings.findChildViewById(rootView, id);
      if (bConfirm == null) {
        break missingId;
      }

      // Runs only when all four views were found; the cast fails if the root is not a
      // LinearLayout.
      return new PersonalInfoEditPhoneBinding((LinearLayout) rootView, tvPhone, ivStatus, bDelete,
          bConfirm);
    }
    // Maps the failed id to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
