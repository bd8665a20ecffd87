/*
 * Binds an inflated fragment_full_size_new_attachment tree. bind looks up a ViewPager2, a
 * TabLayout and an ImageView in that order. When all three exist, it returns them with the
 * LinearLayout root in a holder of final public fields. The first lookup that returns null ends
 * the search, and bind throws a NullPointerException carrying that view's resource name instead.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_full_size_new_attachment.
 */
public final class FragmentFullSizeNewAttachmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final TabLayout tlIndicator;

  @NonNull
  public final ImageView ivClose;

  private FragmentFullSizeNewAttachmentBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager2 viewPager, @NonNull TabLayout tlIndicator, @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.tlIndicator = tlIndicator;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFullSizeNewAttachmentBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each step overwrites id before its lookup, so after a break id names exactly the view that
    // failed, and the views after it are never searched.
    missingId: {
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.tl_indicator;
      TabLayout tlIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tlIndicator == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the caller's root is not a LinearLayout, even though
      // all lookups have already succeeded.
      return new FragmentFullSizeNewAttachmentBinding((LinearLayout) rootView, viewPager,
          tlIndicator, ivClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
