/*
 * Looks up the four required children of item_recipient under the given root, in a fixed order,
 * and keeps them with the root in one object. The first absent id stops the lookups and raises a
 * NullPointerException carrying its resource name.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_recipient.
 */
public final class ItemRecipientBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPerson;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final ImageView ivEdit;

  /**
   * Private, so only bind, having found all four views, can create instances.
   */
  private ItemRecipientBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPerson,
      @NonNull TextView tvName, @NonNull TextView tvPhone, @NonNull ImageView ivEdit) {
    this.rootView = rootView;
    this.ivPerson = ivPerson;
    this.tvName = tvName;
    this.tvPhone = tvPhone;
    this.ivEdit = ivEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecipientBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.iv_person;
      ImageView ivPerson = ViewBindings.findChildViewById(rootView, id);
      if (ivPerson == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null. The root must also be a LinearLayout
      // for the cast to succeed.
      return new ItemRecipientBinding((LinearLayout) rootView, ivPerson, tvName, tvPhone, ivEdit);
    }
    // Example: with iv_person and tv_name present but tv_phone absent, the message names tv_phone
    // and iv_edit is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
