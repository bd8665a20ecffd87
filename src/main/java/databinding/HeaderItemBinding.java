/*
 * Exposes two ImageViews and a nested LinearLayout from a LinearLayout root, which bind finds in
 * the order iv_logo, the logo layout, iv_dark_mode. The fields are final and set only by the
 * private constructor. Every instance therefore comes from a bind call in which all three views
 * were found, and a missing one stops bind with a NullPointerException naming it.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout header_item.
 */
public final class HeaderItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout llLogoRozetka;

  @NonNull
  public final ImageView ivDarkMode;

  private HeaderItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLogo,
      @NonNull LinearLayout llLogoRozetka, @NonNull ImageView ivDarkMode) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.llLogoRozetka = llLogoRozetka;
    this.ivDarkMode = ivDarkMode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // If iv_logo and the logo layout are present but iv_dark_mode is not, the first two checks
    // pass and the break leaves id on iv_dark_mode.
    missingId: {
      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ll_logo_rozetka;
      LinearLayout llLogoRozetka = ViewBindings.findChildViewById(rootView, id);
      if (llLogoRozetka == null) {
        break missingId;
      }

      id = R.id.iv_dark_mode;
      ImageView ivDarkMode = ViewBindings.findChildViewById(rootView, id);
      if (ivDarkMode == null) {
        break missingId;
      }

      return new HeaderItemBinding((LinearLayout) rootView, ivLogo, llLogoRozetka, ivDarkMode);
    }
    // The id left by the failed lookup is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
