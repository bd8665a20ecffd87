/*
 * Binds a section view made of a card background, three text views and a list under a LinearLayout
 * root. The static bind checks the five ids one after another, from cv_background to list, and
 * throws on the first one missing. So a layout lacking both label and list reports label. All
 * fields are final and are set once by the private constructor.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import ua.com.eldera.shop.R;

/**
 * Holds the views of layout home_section.
 */
public final class SectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cvBackground;

  @NonNull
  public final TextView value;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView caption;

  @NonNull
  public final RecyclerView list;

  private SectionBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView cvBackground, @NonNull TextView value, @NonNull TextView label, @NonNull TextView caption, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.cvBackground = cvBackground;
    this.value = value;
    this.label = label;
    this.caption = caption;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // The block is left either by returning a complete binding or by a break, and the code after
    // it runs only on the break path.
    missingId: {
      id = R.id.cv_background;
      MaterialCardView cvBackground = ViewBindings.findChildViewById(rootView, id);
      if (cvBackground == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      // The list is looked up last, so a failure here means the other four views were all present.
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new SectionBinding((LinearLayout) rootView, cvBackground, value, label, caption, list);
    }
    // getResourceName turns the numeric id into its full resource name for the message, and an id
    // unknown to the resources would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
