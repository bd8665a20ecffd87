/*
 * Binds the recycler_item__search_result_offers_section layout, a LinearLayout holding a section
 * label and a second text. bind finds tv_section and then second_text, and throws naming the first
 * one absent. Otherwise it returns both, with the root, in a holder whose getRoot hands back that
 * root.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout recycler_item__search_result_offers_section.
 */
public final class LinearTwoTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSection;

  @NonNull
  public final TextView secondText;

  private LinearTwoTextBinding(@NonNull LinearLayout rootView, @NonNull TextView tvSection, @NonNull TextView secondText) {
    this.rootView = rootView;
    this.tvSection = tvSection;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Both views must be TextViews or subclasses of TextView. A view of another type under either id
   * makes the assignment throw ClassCastException.
   */
  @NonNull
  public static LinearTwoTextBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.tv_section;
      TextView tvSection = ViewBindings.findChildViewById(rootView, id);
      if (tvSection == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so any other root type fails here.
      return new LinearTwoTextBinding((LinearLayout) rootView, tvSection, secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
