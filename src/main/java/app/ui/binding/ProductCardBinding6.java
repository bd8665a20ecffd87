/*
 * Holds typed references to the button, image, rows and labels of a card layout rooted at a
 * LinearLayout. bind looks each one up by a fixed numeric resource ID in order and aborts at the
 * first missing one with a NullPointerException naming its resource. Otherwise it casts the root
 * and builds the binding through the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProductCardBinding6 implements ViewBinding {
  /**
   * Private; callers reach it only through getRoot, which returns it with its LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final LinearLayout thirdRow;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final TextView fourthLabel;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private ProductCardBinding6(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull ImageView image, @NonNull LinearLayout firstRow, @NonNull LinearLayout secondRow,
      @NonNull LinearLayout thirdRow, @NonNull TextView firstLabel, @NonNull TextView secondLabel,
      @NonNull TextView thirdLabel, @NonNull TextView fourthLabel) {
    this.rootView = rootView;
    this.button = button;
    this.image = image;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.thirdRow = thirdRow;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.fourthLabel = fourthLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Needs a view tree that is already inflated, since bind inflates nothing. The root must be a
   * LinearLayout, which only the cast at the end checks.
   */
  @NonNull
  public static ProductCardBinding6 bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before each lookup, so the error path after the block reports exactly the
      // lookup that returned null. For instance, a missing image leaves id at 2131363144.
      id = 2131362364;
      Button button = ViewBindings.findChildViewById(rootView, 2131362364);
      if (button == null) {
        break missingId;
      }
      id = 2131363144;
      ImageView image = ViewBindings.findChildViewById(rootView, 2131363144);
      if (image == null) {
        break missingId;
      }
      id = 2131363329;
      LinearLayout firstRow = ViewBindings.findChildViewById(rootView, 2131363329);
      if (firstRow == null) {
        break missingId;
      }
      id = 2131363348;
      LinearLayout secondRow = ViewBindings.findChildViewById(rootView, 2131363348);
      if (secondRow == null) {
        break missingId;
      }
      id = 2131363349;
      LinearLayout thirdRow = ViewBindings.findChildViewById(rootView, 2131363349);
      if (thirdRow == null) {
        break missingId;
      }
      id = 2131364143;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, 2131364143);
      if (firstLabel == null) {
        break missingId;
      }
      id = 2131364160;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, 2131364160);
      if (secondLabel == null) {
        break missingId;
      }
      id = 2131364441;
      TextView thirdLabel = ViewBindings.findChildViewById(rootView, 2131364441);
      if (thirdLabel == null) {
        break missingId;
      }
      id = 2131364528;
      TextView fourthLabel = ViewBindings.findChildViewById(rootView, 2131364528);
      if (fourthLabel == null) {
        break missingId;
      }
      // The cast runs only after all nine lookups succeed. A missing child is therefore reported
      // first, and a wrong root type throws ClassCastException only here.
      return new ProductCardBinding6((LinearLayout) rootView, button, image, firstRow, secondRow,
          thirdRow, firstLabel, secondLabel, thirdLabel, fourthLabel);
    }
    // Builds a readable message by resolving the ID against the root's resources. An ID unknown
    // there makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
