/*
 * Wraps a layout whose root is itself a ChipGroup. bind stores the cast root twice, as rootView
 * and as chipGroup, so both refer to one object.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.ChipGroup;

public final class ChipGroupBinding implements ViewBinding {
  @NonNull
  private final ChipGroup rootView;

  @NonNull
  public final ChipGroup chipGroup;

  private ChipGroupBinding(@NonNull ChipGroup rootView, @NonNull ChipGroup chipGroup) {
    this.rootView = rootView;
    this.chipGroup = chipGroup;
  }

  @Override
  @NonNull
  public ChipGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static ChipGroupBinding bind(@NonNull View rootView) {
    // No child lookup happens here. A null root fails at this check, and a root of another class
    // fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ChipGroup chipGroup = (ChipGroup) rootView;
    return new ChipGroupBinding((ChipGroup) rootView, chipGroup);
  }
}
