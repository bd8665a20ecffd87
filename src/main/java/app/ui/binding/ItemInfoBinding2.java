/*
 * Binds a LinearLayout root to one image and four text views, looked up by id in that order. bind
 * returns a complete binding or throws a NullPointerException naming the first missing id. The
 * root's type is checked only by the cast when the binding is built.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemInfoBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  private ItemInfoBinding2(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull TextView textView1, @NonNull TextView textView2, @NonNull TextView textView3,
      @NonNull TextView textView4) {
    this.rootView = rootView;
    this.image = image;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root is not cast until all five children are found, so a wrong root type is reported only
   * after the lookups pass.
   */
  @NonNull
  public static ItemInfoBinding2 bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // Any break from this block lands on the exception code below; success returns from inside the
    // block.
    missingId: {
      id = 2131363288;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Lookups match by id only. The class of the found view is checked by the implicit cast on
      // assignment, so a view with this id but another type throws ClassCastException.
      id = 2131364186;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = 2131364498;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = 2131364525;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = 2131364529;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here; this is its only type check.
      return new ItemInfoBinding2((LinearLayout) rootView, image, textView1, textView2, textView3,
          textView4);
    }
    // Reports the first id that found nothing, by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
