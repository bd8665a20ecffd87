/*
 * Binds a LinearLayout-rooted layout holding a text view and an image view. bind finds
 * tv_recipient and then iv_edit, throws naming the first one missing, and otherwise casts the root
 * and calls the private constructor.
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
 * Holds the views of layout recipient_item.
 */
public final class RecipientItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvRecipient;

  @NonNull
  public final ImageView ivEdit;

  private RecipientItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvRecipient,
      @NonNull ImageView ivEdit) {
    this.rootView = rootView;
    this.tvRecipient = tvRecipient;
    this.ivEdit = ivEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Assigning each lookup's result to a typed local casts it, so a view with the right id but the
   * wrong class throws a ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static RecipientItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.tv_recipient;
      TextView tvRecipient = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipient == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      return new RecipientItemBinding((LinearLayout) rootView, tvRecipient, ivEdit);
    }
    // Reached only via break, leaving id at the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
