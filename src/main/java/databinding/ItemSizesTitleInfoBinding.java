/*
 * Wraps the item_sizes_title_info root with its info icon and info text. bind finds iv_info and
 * tv_info in that order and builds the instance, or throws naming the first id it could not find.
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
 * Holds the views of layout item_sizes_title_info.
 */
public final class ItemSizesTitleInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final TextView tvInfo;

  /**
   * Private constructor, so bind's null checks are the only route to an instance.
   */
  private ItemSizesTitleInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivInfo,
      @NonNull TextView tvInfo) {
    this.rootView = rootView;
    this.ivInfo = ivInfo;
    this.tvInfo = tvInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSizesTitleInfoBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.iv_info;
      ImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      // Example: with both iv_info and tv_info present under a LinearLayout root, this returns an
      // object whose getRoot is that same root view.
      return new ItemSizesTitleInfoBinding((LinearLayout) rootView, ivInfo, tvInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
