/*
 * Gives typed access to the label container, icon, title and amount views of item_label_loyalty.
 * bind resolves them in that order, so the constructor receives four views that were each checked
 * for null. It returns the binding only then; the first absent view stops the search and is named
 * in a NullPointerException.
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
 * Holds the views of layout item_label_loyalty.
 */
public final class ItemLabelLoyaltyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llLabel;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvAmount;

  private ItemLabelLoyaltyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llLabel,
      @NonNull ImageView ivIcon, @NonNull TextView tvTitle, @NonNull TextView tvAmount) {
    this.rootView = rootView;
    this.llLabel = llLabel;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
    this.tvAmount = tvAmount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLabelLoyaltyBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each failed lookup jumps to the throw with id still set. If ll_label is found but iv_icon is
    // not, the error names iv_icon and neither tv_title nor tv_amount is searched.
    missingId: {
      id = R.id.ll_label;
      LinearLayout llLabel = ViewBindings.findChildViewById(rootView, id);
      if (llLabel == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; the cast runs only once all four children are
      // present.
      return new ItemLabelLoyaltyBinding((LinearLayout) rootView, llLabel, ivIcon, tvTitle, tvAmount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
