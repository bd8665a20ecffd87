/*
 * Binds four descendant views of a view tree to typed fields. The private constructor is reached
 * only through bind, which looks up each id in turn under the root. bind stops at the first id
 * that is missing and throws a NullPointerException naming it; otherwise it casts the root to
 * LinearLayout and builds the instance.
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
 * Holds the views of layout item_checkout_message.
 */
public final class ItemCheckoutMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMessageInfo;

  @NonNull
  public final MaterialButton bMessage;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final View vMessageBackground;

  private ItemCheckoutMessageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivMessageInfo, @NonNull MaterialButton bMessage,
      @NonNull TextView tvMessage, @NonNull View vMessageBackground) {
    this.rootView = rootView;
    this.ivMessageInfo = ivMessageInfo;
    this.bMessage = bMessage;
    this.tvMessage = tvMessage;
    this.vMessageBackground = vMessageBackground;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckoutMessageBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each null check breaks out of this block, so no later id is searched and id keeps the one
    // that failed.
    missingId: {
      id = R.id.iv_message_info;
      ImageView ivMessageInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivMessageInfo == null) {
        break missingId;
      }

      id = R.id.b_message;
      MaterialButton bMessage = ViewBindings.findChildViewById(rootView, id);
      if (bMessage == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.v_message_background;
      View vMessageBackground = ViewBindings.findChildViewById(rootView, id);
      if (vMessageBackground == null) {
        break missingId;
      }

      // This is reached only after all four lookups return views; a root that is not a
      // LinearLayout fails at this cast with ClassCastException.
      return new ItemCheckoutMessageBinding((LinearLayout) rootView, ivMessageInfo, bMessage,
          tvMessage, vMessageBackground);
    }
    // For example, an absent tv_message leaves id at R.id.tv_message, and the message ends with
    // its package:id/tv_message resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
