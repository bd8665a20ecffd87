/*
 * Binds a LinearLayout-rooted layout holding two text views and two image views, giving callers
 * direct typed references. bind searches the given root for each id in turn and throws on the
 * first one missing; the private constructor then stores the four children and the root.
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
 * Holds the views of layout profile_item.
 */
public final class ProfileItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ImageView ivPremium;

  @NonNull
  public final ImageView ivWarning;

  @NonNull
  public final TextView tvSubtitle;

  private ProfileItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvName,
      @NonNull ImageView ivPremium, @NonNull ImageView ivWarning, @NonNull TextView tvSubtitle) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.ivPremium = ivPremium;
    this.ivWarning = ivWarning;
    this.tvSubtitle = tvSubtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in the order tv_name, iv_premium, iv_warning, tv_subtitle, so when both image
   * views are absent the error names iv_premium.
   */
  @NonNull
  public static ProfileItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.iv_premium;
      ImageView ivPremium = ViewBindings.findChildViewById(rootView, id);
      if (ivPremium == null) {
        break missingId;
      }

      id = R.id.iv_warning;
      ImageView ivWarning = ViewBindings.findChildViewById(rootView, id);
      if (ivWarning == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      return new ProfileItemBinding((LinearLayout) rootView, tvName, ivPremium, ivWarning,
          tvSubtitle);
    }
    // getResourceName turns the int id into its package-qualified name, so the message shows a
    // readable resource name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
