/*
 * Binds a layout rooted in a LinearLayout to its single LinesChipGroup child, so callers use a
 * typed field instead of a view lookup. The private constructor leaves bind as the only way in;
 * getRoot returns the root for attaching or setting as content.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.LinesChipGroup;

public final class ChipGroupBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinesChipGroup chipGroup;

  private ChipGroupBinding2(@NonNull LinearLayout rootView, @NonNull LinesChipGroup chipGroup) {
    this.rootView = rootView;
    this.chipGroup = chipGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChipGroupBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362545;
      LinesChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      return new ChipGroupBinding2((LinearLayout) rootView, chipGroup);
    }
    // Reached only through break, so id still holds the id that was searched for; getResourceName
    // turns it into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
