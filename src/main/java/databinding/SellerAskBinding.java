/*
 * Wraps a view tree rooted at a LinearLayout in typed references to one MaterialButton, two text
 * views and an image view. The static bind method looks up each child by resource id in a fixed
 * order. It stops at the first child that is absent and throws with that id's resource name;
 * otherwise it hands all four views to the private constructor. No inflate method is offered, so
 * callers must inflate the tree elsewhere before binding it.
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
 * Holds the views of layout seller_ask.
 */
public final class SellerAskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bAsk;

  @NonNull
  public final TextView tvSellerTitle;

  @NonNull
  public final TextView tvSellerTitleNoLogo;

  @NonNull
  public final ImageView ivLogo;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private SellerAskBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton bAsk,
      @NonNull TextView tvSellerTitle, @NonNull TextView tvSellerTitleNoLogo,
      @NonNull ImageView ivLogo) {
    this.rootView = rootView;
    this.bAsk = bAsk;
    this.tvSellerTitle = tvSellerTitle;
    this.tvSellerTitleNoLogo = tvSellerTitleNoLogo;
    this.ivLogo = ivLogo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SellerAskBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below, so reaching the
    // return means all four views exist.
    missingId: {
      id = R.id.b_ask;
      MaterialButton bAsk = ViewBindings.findChildViewById(rootView, id);
      if (bAsk == null) {
        break missingId;
      }

      id = R.id.tv_seller_title;
      TextView tvSellerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSellerTitle == null) {
        break missingId;
      }

      id = R.id.tv_seller_title_no_logo;
      TextView tvSellerTitleNoLogo = ViewBindings.findChildViewById(rootView, id);
      if (tvSellerTitleNoLogo == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      // The cast needs the root itself to be a LinearLayout; any other root type fails here with
      // ClassCastException.
      return new SellerAskBinding((LinearLayout) rootView, bAsk, tvSellerTitle, tvSellerTitleNoLogo,
          ivLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
