/*
 * Gives typed access to the four ArrowButtonView children of a LinearLayout root, so callers use
 * final fields instead of repeated lookups. The static bind method is the only way to build an
 * instance: it finds the arrows by id in a fixed order, and only when all four are present does it
 * cast the root and pass everything to the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.ArrowButtonView;

public final class ArrowButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ArrowButtonView arrowFirst;

  @NonNull
  public final ArrowButtonView arrowSecond;

  @NonNull
  public final ArrowButtonView arrowThird;

  @NonNull
  public final ArrowButtonView arrowFourth;

  /**
   * Only bind calls this, and only after each arrow has been found, so every field is non-null for
   * the life of the binding.
   */
  private ArrowButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull ArrowButtonView arrowFirst, @NonNull ArrowButtonView arrowSecond,
      @NonNull ArrowButtonView arrowThird, @NonNull ArrowButtonView arrowFourth) {
    this.rootView = rootView;
    this.arrowFirst = arrowFirst;
    this.arrowSecond = arrowSecond;
    this.arrowThird = arrowThird;
    this.arrowFourth = arrowFourth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArrowButtonsBinding bind(@NonNull View rootView) {
    // noinspection SimplifiableIfStatement
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the id just tried.
    // For example, if arrow_first and arrow_second are found but arrow_third is not, the exception
    // below names arrow_third, and arrow_fourth is never searched.
    missingId: {
      id = R.id.arrow_first;
      ArrowButtonView arrowFirst = ViewBindings.findChildViewById(rootView, id);
      if (arrowFirst == null) {
        break missingId;
      }

      id = R.id.arrow_second;
      ArrowButtonView arrowSecond = ViewBindings.findChildViewById(rootView, id);
      if (arrowSecond == null) {
        break missingId;
      }

      id = R.id.arrow_third;
      ArrowButtonView arrowThird = ViewBindings.findChildViewById(rootView, id);
      if (arrowThird == null) {
        break missingId;
      }

      id = R.id.arrow_fourth;
      ArrowButtonView arrowFourth = ViewBindings.findChildViewById(rootView, id);
      if (arrowFourth == null) {
        break missingId;
      }

      // The root is cast only after all four arrows are found, so a root of another type fails
      // with ClassCastException rather than with the missing-view error.
      return new ArrowButtonsBinding((LinearLayout) rootView, arrowFirst, arrowSecond, arrowThird,
          arrowFourth);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
