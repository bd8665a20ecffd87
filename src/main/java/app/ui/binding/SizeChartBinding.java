/*
 * Binds the size_chart layout, which inflate adds directly into a caller's parent before binding
 * parent as the root. bind looks up sixteen children in a fixed order: three Groups, three
 * Guidelines, an image, three dividers, three SegmentViews and three MannequinSizeViews. It throws
 * a NullPointerException naming the first missing id. The fields are set once and the binding
 * holds no other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.MannequinSizeView;
import ua.com.eldera.shop.ui.view.SegmentView;
import ua.com.eldera.shop.R;

public final class SizeChartBinding implements ViewBinding {
  /**
   * A plain View because it is the parent passed to inflate, or whatever root was given to bind.
   */
  @NonNull
  private final View rootView;

  /**
   * A ConstraintLayout Group; changing its visibility changes that of every view the layout lists
   * in it.
   */
  @NonNull
  public final Group firstGroup;

  @NonNull
  public final Group secondGroup;

  @NonNull
  public final Group thirdGroup;

  /**
   * A Guideline; views in the layout can be constrained to it, so moving it moves them.
   */
  @NonNull
  public final Guideline topGuide;

  @NonNull
  public final Guideline middleGuide;

  @NonNull
  public final Guideline bottomGuide;

  @NonNull
  public final ImageView image;

  /**
   * Typed as View, so any view class with this id is accepted.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  /**
   * SegmentView and MannequinSizeView fields come in threes, matched to their ids by the words
   * one, two and three.
   */
  @NonNull
  public final SegmentView segmentOne;

  @NonNull
  public final SegmentView segmentTwo;

  @NonNull
  public final SegmentView segmentThree;

  @NonNull
  public final MannequinSizeView sizeOne;

  @NonNull
  public final MannequinSizeView sizeTwo;

  @NonNull
  public final MannequinSizeView sizeThree;

  /**
   * Takes the sixteen children in the same order bind looks them up; only bind calls it, after all
   * are non-null.
   */
  private SizeChartBinding(@NonNull View rootView, @NonNull Group firstGroup,
      @NonNull Group secondGroup, @NonNull Group thirdGroup, @NonNull Guideline topGuide,
      @NonNull Guideline middleGuide, @NonNull Guideline bottomGuide, @NonNull ImageView image,
      @NonNull View divider1, @NonNull View divider2, @NonNull View divider3,
      @NonNull SegmentView segmentOne, @NonNull SegmentView segmentTwo,
      @NonNull SegmentView segmentThree, @NonNull MannequinSizeView sizeOne,
      @NonNull MannequinSizeView sizeTwo, @NonNull MannequinSizeView sizeThree) {
    this.rootView = rootView;
    this.firstGroup = firstGroup;
    this.secondGroup = secondGroup;
    this.thirdGroup = thirdGroup;
    this.topGuide = topGuide;
    this.middleGuide = middleGuide;
    this.bottomGuide = bottomGuide;
    this.image = image;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.segmentOne = segmentOne;
    this.segmentTwo = segmentTwo;
    this.segmentThree = segmentThree;
    this.sizeOne = sizeOne;
    this.sizeTwo = sizeTwo;
    this.sizeThree = sizeThree;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates into parent and binds parent, so the returned binding's root is parent itself.
   * Repeated calls on one parent add the views again, and the lookups then return the first view
   * with each id.
   */
  @NonNull
  public static SizeChartBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the layout is attached to it; this check fails early with the
    // parameter name.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, which is why parent, not a
    // returned view, is bound next.
    inflater.inflate(R.layout.size_chart, parent);
    return bind(parent);
  }

  /**
   * No cast is applied to the root, so any View that has all sixteen children passes. Each child's
   * class is checked only by the implicit cast on assignment.
   */
  @NonNull
  public static SizeChartBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookup order sets which missing view is reported, because the first failure ends the
      // search.
      id = R.id.first_group;
      Group firstGroup = ViewBindings.findChildViewById(rootView, id);
      if (firstGroup == null) {
        break missingId;
      }

      id = R.id.second_group;
      Group secondGroup = ViewBindings.findChildViewById(rootView, id);
      if (secondGroup == null) {
        break missingId;
      }

      id = R.id.third_group;
      Group thirdGroup = ViewBindings.findChildViewById(rootView, id);
      if (thirdGroup == null) {
        break missingId;
      }

      id = R.id.top_guide;
      Guideline topGuide = ViewBindings.findChildViewById(rootView, id);
      if (topGuide == null) {
        break missingId;
      }

      id = R.id.middle_guide;
      Guideline middleGuide = ViewBindings.findChildViewById(rootView, id);
      if (middleGuide == null) {
        break missingId;
      }

      id = R.id.bottom_guide;
      Guideline bottomGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuide == null) {
        break missingId;
      }

      id = R.id.image_7;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The three dividers are typed as View, so these lookups fail only when the id is absent,
      // never on class.
      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.segment_one;
      SegmentView segmentOne = ViewBindings.findChildViewById(rootView, id);
      if (segmentOne == null) {
        break missingId;
      }

      id = R.id.segment_two;
      SegmentView segmentTwo = ViewBindings.findChildViewById(rootView, id);
      if (segmentTwo == null) {
        break missingId;
      }

      id = R.id.segment_three;
      SegmentView segmentThree = ViewBindings.findChildViewById(rootView, id);
      if (segmentThree == null) {
        break missingId;
      }

      id = R.id.size_one;
      MannequinSizeView sizeOne = ViewBindings.findChildViewById(rootView, id);
      if (sizeOne == null) {
        break missingId;
      }

      id = R.id.size_two;
      MannequinSizeView sizeTwo = ViewBindings.findChildViewById(rootView, id);
      if (sizeTwo == null) {
        break missingId;
      }

      id = R.id.size_three;
      MannequinSizeView sizeThree = ViewBindings.findChildViewById(rootView, id);
      if (sizeThree == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups returned non-null.
      return new SizeChartBinding(rootView, firstGroup, secondGroup, thirdGroup, topGuide,
          middleGuide, bottomGuide, image, divider1, divider2, divider3, segmentOne, segmentTwo,
          segmentThree, sizeOne, sizeTwo, sizeThree);
    }
    // Converts the failed id into its resource name so the message points at the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
