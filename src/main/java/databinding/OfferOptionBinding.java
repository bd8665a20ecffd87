/*
 * Binds the views of the offer_option layout, which is merged straight into a parent instead of
 * having a root of its own, so the parent itself serves as the binding root. inflate adds the
 * layout's children to the given parent and then binds that parent. bind looks up the four
 * required children by id and throws on the first one absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LinesChipGroup;

/**
 * Holds the views of the merged layout offer_option (its root is the parent it was merged into).
 */
public final class OfferOptionBinding implements ViewBinding {
  /**
   * Typed as View rather than a layout class because it is whatever parent the merged layout went
   * into; bind stores it without a cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialCardView cvMore;

  @NonNull
  public final LinesChipGroup cgValues;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvTitle;

  private OfferOptionBinding(@NonNull View rootView, @NonNull MaterialCardView cvMore,
      @NonNull LinesChipGroup cgValues, @NonNull TextView tvMore, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cvMore = cvMore;
    this.cgValues = cgValues;
    this.tvMore = tvMore;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OfferOptionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly despite the @NonNull annotation, because a merged layout has nowhere to
    // go without a parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the inflated children to parent, which is why the parent,
    // not the return value, is passed to bind.
    inflater.inflate(R.layout.offer_option, parent);
    return bind(parent);
  }

  @NonNull
  public static OfferOptionBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Same labeled-block pattern: a null lookup breaks out with id naming the missing view, and
    // the code after the block throws.
    missingId: {
      id = R.id.cv_more;
      MaterialCardView cvMore = ViewBindings.findChildViewById(rootView, id);
      if (cvMore == null) {
        break missingId;
      }

      id = R.id.cg_values;
      LinesChipGroup cgValues = ViewBindings.findChildViewById(rootView, id);
      if (cgValues == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new OfferOptionBinding(rootView, cvMore, cgValues, tvMore, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
