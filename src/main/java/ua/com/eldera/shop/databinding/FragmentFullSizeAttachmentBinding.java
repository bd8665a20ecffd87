/*
 * Binds an inflated fragment_full_size_attachment tree. bind looks up a ViewPager2 and the
 * iv_close ImageView by id, in that order, and returns them with the root in a holder of final
 * fields. Otherwise it throws a NullPointerException naming the first id it fails to find.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_full_size_attachment.
 */
public final class FragmentFullSizeAttachmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final ImageView ivClose;

  /**
   * Private, so instances come only from bind, which has already checked that each looked-up view
   * is non-null.
   */
  private FragmentFullSizeAttachmentBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager2 pager, @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.pager = pager;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFullSizeAttachmentBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      return new FragmentFullSizeAttachmentBinding((LinearLayout) rootView, pager, ivClose);
    }
    // Reached only by break; getResourceName turns the numeric id into its package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
