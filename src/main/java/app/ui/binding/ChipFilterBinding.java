/*
 * Binds the close icon, text view and chip group under a LinearLayout root to typed fields. bind
 * finds the three children in that order, stops at the first one that is absent and throws an
 * exception naming it. With all three present, it casts the root and constructs the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.chip.ChipGroup;
import ua.com.eldera.shop.R;

/**
 * Holds the views of layout dialog_offer_option.
 */
public final class ChipFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ChipGroup chipGroup;

  private ChipFilterBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose, @NonNull TextView textView, @NonNull ChipGroup chipGroup) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.textView = textView;
    this.chipGroup = chipGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChipFilterBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // This id is written R.id.textView in camel case, unlike the snake-case ids of the other two
      // lookups.
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.chip_group;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      // The root itself is not looked up. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new ChipFilterBinding((LinearLayout) rootView, ivClose, textView, chipGroup);
    }
    // Example: with iv_close and textView present but chip_group absent, id ends as
    // R.id.chip_group and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
