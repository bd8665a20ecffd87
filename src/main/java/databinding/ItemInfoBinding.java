/*
 * Holds five children of item_info: a text view, a vendor image, and comment, title and date text
 * views. bind searches for them in that fixed order and passes them to the private constructor
 * only when all are found, so each public field is non-null for the life of the binding. A missing
 * child aborts with a NullPointerException naming its resource.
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
 * Holds the views of layout item_info.
 */
public final class ItemInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final ImageView ivVendor;

  @NonNull
  public final TextView tvUserComment;

  @NonNull
  public final TextView tvUserTitle;

  @NonNull
  public final TextView tvDate;

  private ItemInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView tvText,
      @NonNull ImageView ivVendor, @NonNull TextView tvUserComment, @NonNull TextView tvUserTitle,
      @NonNull TextView tvDate) {
    this.rootView = rootView;
    this.tvText = tvText;
    this.ivVendor = ivVendor;
    this.tvUserComment = tvUserComment;
    this.tvUserTitle = tvUserTitle;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInfoBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The labeled block turns each null into a jump to the throw below. Since id is set just
    // before every search, the error names the one that failed: for example tv_user_title when it
    // alone is missing, with tv_date not yet searched.
    missingId: {
      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.iv_vendor;
      ImageView ivVendor = ViewBindings.findChildViewById(rootView, id);
      if (ivVendor == null) {
        break missingId;
      }

      id = R.id.tv_user_comment;
      TextView tvUserComment = ViewBindings.findChildViewById(rootView, id);
      if (tvUserComment == null) {
        break missingId;
      }

      id = R.id.tv_user_title;
      TextView tvUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUserTitle == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      // The cast comes last, so a missing child is reported before any mismatch in the root's
      // type.
      return new ItemInfoBinding((LinearLayout) rootView, tvText, ivVendor, tvUserComment,
          tvUserTitle, tvDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
