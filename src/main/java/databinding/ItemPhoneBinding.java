/*
 * Binds the five child views of a phone row to typed fields: a confirm button, edit, delete and
 * status icons, and a title. bind resolves them in a fixed order and returns the binding, or
 * throws naming the first id it did not find. getRoot hands back the view given to bind.
 */
package databinding;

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
 * Holds the views of layout item_phone.
 */
public final class ItemPhoneBinding implements ViewBinding {
  /**
   * Root passed to bind, which casts it to LinearLayout; the layout root must be of that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bConfirm;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivStatus;

  /**
   * Private, so bind is the only source of instances and has already ensured that no argument is
   * null.
   */
  private ItemPhoneBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton bConfirm,
      @NonNull ImageView ivEdit, @NonNull ImageView ivDelete, @NonNull TextView tvTitle,
      @NonNull ImageView ivStatus) {
    this.rootView = rootView;
    this.bConfirm = bConfirm;
    this.ivEdit = ivEdit;
    this.ivDelete = ivDelete;
    this.tvTitle = tvTitle;
    this.ivStatus = ivStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhoneBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Labelled block: any null lookup breaks out to the throw with id set to the id that failed;
    // falling through to the return means all five were found.
    missingId: {
      // Only the first missing view is reported. If b_confirm and iv_status were both absent, the
      // message would name b_confirm.
      id = R.id.b_confirm;
      MaterialButton bConfirm = ViewBindings.findChildViewById(rootView, id);
      if (bConfirm == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.iv_status;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout for this cast, while the five views were found
      // beneath it.
      return new ItemPhoneBinding((LinearLayout) rootView, bConfirm, ivEdit, ivDelete, tvTitle,
          ivStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
