package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of layout bottom_sheet_shop_info.
 */
public final class BottomSheetShopInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private BottomSheetShopInfoBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetShopInfoBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new BottomSheetShopInfoBinding((LinearLayout) rootView);
  }
}
