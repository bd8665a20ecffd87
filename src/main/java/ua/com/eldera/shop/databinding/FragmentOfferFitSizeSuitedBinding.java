/*
 * Binds the fragment_offer_fit_size_suited layout. bind looks up eleven children of the given root
 * in field order, including the app's MannequinView and FitSizeTitlesView, and stores them with
 * the root cast to LinearLayout. The first id not found stops the lookups and raises a
 * NullPointerException naming it, so a returned binding has every field set. The constructor only
 * assigns fields and is private, so bind is the way to obtain an instance.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.FitSizeTitlesView;
import ua.com.eldera.shop.ui.view.MannequinView;

/**
 * Holds the views of layout fragment_offer_fit_size_suited.
 */
public final class FragmentOfferFitSizeSuitedBinding implements ViewBinding {
  /**
   * A LinearLayout like llSizeTitles, but this one is the view passed to bind, not a child found
   * by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final MaterialButton bShowOffer;

  @NonNull
  public final MaterialButton bUpdateFitProfile;

  @NonNull
  public final MaterialButton bSelectProfile;

  @NonNull
  public final MaterialCardView cvExpand;

  @NonNull
  public final TextView tvExpand;

  @NonNull
  public final ImageView ivExpand;

  @NonNull
  public final TextView tvSuitedMessage;

  /**
   * A LinearLayout found by ll_size_titles among the root's children; it is a different object
   * from rootView even though both share a type.
   */
  @NonNull
  public final LinearLayout llSizeTitles;

  /**
   * MannequinView and FitSizeTitlesView are app classes; the implicit cast in bind throws
   * ClassCastException if the layout puts another class under these ids.
   */
  @NonNull
  public final MannequinView vMannequin;

  @NonNull
  public final FitSizeTitlesView vSizeTitles;

  /**
   * Three MaterialButton, two TextView and two LinearLayout parameters (rootView and llSizeTitles)
   * share types, so the argument order in bind must mirror this list.
   */
  private FragmentOfferFitSizeSuitedBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvItems, @NonNull MaterialButton bShowOffer,
      @NonNull MaterialButton bUpdateFitProfile, @NonNull MaterialButton bSelectProfile,
      @NonNull MaterialCardView cvExpand, @NonNull TextView tvExpand, @NonNull ImageView ivExpand,
      @NonNull TextView tvSuitedMessage, @NonNull LinearLayout llSizeTitles,
      @NonNull MannequinView vMannequin, @NonNull FitSizeTitlesView vSizeTitles) {
    this.rootView = rootView;
    this.rvItems = rvItems;
    this.bShowOffer = bShowOffer;
    this.bUpdateFitProfile = bUpdateFitProfile;
    this.bSelectProfile = bSelectProfile;
    this.cvExpand = cvExpand;
    this.tvExpand = tvExpand;
    this.ivExpand = ivExpand;
    this.tvSuitedMessage = tvSuitedMessage;
    this.llSizeTitles = llSizeTitles;
    this.vMannequin = vMannequin;
    this.vSizeTitles = vSizeTitles;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates nothing; the root must already contain the layout's views, and the search covers its
   * children, not the root itself.
   */
  @NonNull
  public static FragmentOfferFitSizeSuitedBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each null result breaks out with id naming the missing view; the normal path leaves only
    // through the return at the end of the block.
    missingId: {
      id = R.id.rv_items;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.b_show_offer;
      MaterialButton bShowOffer = ViewBindings.findChildViewById(rootView, id);
      if (bShowOffer == null) {
        break missingId;
      }

      id = R.id.b_update_fit_profile;
      MaterialButton bUpdateFitProfile = ViewBindings.findChildViewById(rootView, id);
      if (bUpdateFitProfile == null) {
        break missingId;
      }

      id = R.id.b_select_profile;
      MaterialButton bSelectProfile = ViewBindings.findChildViewById(rootView, id);
      if (bSelectProfile == null) {
        break missingId;
      }

      id = R.id.cv_expand;
      MaterialCardView cvExpand = ViewBindings.findChildViewById(rootView, id);
      if (cvExpand == null) {
        break missingId;
      }

      id = R.id.tv_expand;
      TextView tvExpand = ViewBindings.findChildViewById(rootView, id);
      if (tvExpand == null) {
        break missingId;
      }

      id = R.id.iv_expand;
      ImageView ivExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivExpand == null) {
        break missingId;
      }

      id = R.id.tv_suited_message;
      TextView tvSuitedMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvSuitedMessage == null) {
        break missingId;
      }

      id = R.id.ll_size_titles;
      LinearLayout llSizeTitles = ViewBindings.findChildViewById(rootView, id);
      if (llSizeTitles == null) {
        break missingId;
      }

      id = R.id.v_mannequin;
      MannequinView vMannequin = ViewBindings.findChildViewById(rootView, id);
      if (vMannequin == null) {
        break missingId;
      }

      id = R.id.v_size_titles;
      FitSizeTitlesView vSizeTitles = ViewBindings.findChildViewById(rootView, id);
      if (vSizeTitles == null) {
        break missingId;
      }

      // All eleven children are non-null here; the cast of rootView is the last check and throws
      // ClassCastException for a root that is not a LinearLayout.
      return new FragmentOfferFitSizeSuitedBinding((LinearLayout) rootView, rvItems, bShowOffer,
          bUpdateFitProfile, bSelectProfile, cvExpand, tvExpand, ivExpand, tvSuitedMessage,
          llSizeTitles, vMannequin, vSizeTitles);
    }
    // For example, if only v_size_titles is absent, the first ten lookups succeed and the message
    // names v_size_titles, the last id tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
