/*
 * Binds a LinearLayout-rooted view tree with an ImageView and three TextViews: tvName, tvDetails
 * and tvDefault. bind looks up iv_menu, tv_name, tv_details and tv_default in that order. It
 * returns a binding with all four set, or it throws a NullPointerException naming the first id
 * that is missing, leaving the later ones unchecked.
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
 * Holds the views of layout fit_profile_item.
 */
public final class FitProfileItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvDetails;

  @NonNull
  public final TextView tvDefault;

  private FitProfileItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMenu,
      @NonNull TextView tvName, @NonNull TextView tvDetails, @NonNull TextView tvDefault) {
    this.rootView = rootView;
    this.ivMenu = ivMenu;
    this.tvName = tvName;
    this.tvDetails = tvDetails;
    this.tvDefault = tvDefault;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FitProfileItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // For example, with iv_menu and tv_name present and tv_details absent, the break leaves id at
    // R.id.tv_details, the throw names it, and tv_default is never searched.
    missingId: {
      id = R.id.iv_menu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_details;
      TextView tvDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvDetails == null) {
        break missingId;
      }

      id = R.id.tv_default;
      TextView tvDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvDefault == null) {
        break missingId;
      }

      return new FitProfileItemBinding((LinearLayout) rootView, ivMenu, tvName, tvDetails, tvDefault);
    }
    // getResourceName turns the stored id into its resource name for the message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
