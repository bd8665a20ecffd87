/*
 * Binds the background row, the two arrow icons and the text of a filter_accordion_layout root to
 * typed fields. inflate builds the view tree and, if asked, adds it to a parent before handing it
 * to bind. bind finds the four children in order, throws on the first one that is absent, and
 * casts the root to LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

/**
 * Holds the views of layout filter_accordion_layout.
 */
public final class FilterAccordionLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final ImageView ivBackArrow;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ImageView ivArrow;

  private FilterAccordionLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llBackground,
      @NonNull ImageView ivBackArrow,
      @NonNull TextView textView,
      @NonNull ImageView ivArrow) {
    this.rootView = rootView;
    this.llBackground = llBackground;
    this.ivBackArrow = ivBackArrow;
    this.textView = textView;
    this.ivArrow = ivArrow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterAccordionLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.ll_background;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
        break missingId;
      }

      id = R.id.iv_back_arrow;
      ImageView ivBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBackArrow == null) {
        break missingId;
      }

      // This reads R.id.text_view, a different resource from the R.id.textView that
      // ChipFilterBinding's field of the same name uses.
      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      return new FilterAccordionLayoutBinding((LinearLayout) rootView, llBackground, ivBackArrow, textView, ivArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FilterAccordionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach step, the root gets no layout params from a parent. The
    // caller must supply them when adding the root to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterAccordionLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false still lets the parent generate the root's layout
    // params during inflation. The attach step is then done by hand below.
    View root = inflater.inflate(R.layout.filter_accordion_layout, parent, false);
    if (attachToParent) {
      // A non-null parent is needed whenever attachToParent is true, since addView is called on
      // it.
      parent.addView(root);
    }
    return bind(root);
  }
}
