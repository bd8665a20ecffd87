/*
 * Looks up the fifty-two child views of an inflated layout root by resource id and holds them as
 * final non-null fields. The views are buttons, a RecyclerView, a RatingBar, ten ProgressBars,
 * many TextViews, several LinearLayouts and two ImageViews. The static bind method runs the
 * lookups in a fixed order inside a labeled block and records the id being tried. It exits at the
 * first null and throws a NullPointerException naming that id. Only when all fifty-two are found
 * does it cast the root to LinearLayout and hand every view, positionally, to the private
 * constructor, so an instance either has every field filled or is never created.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_seller_info.
 */
public final class FragmentSellerInfoBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the given root to that class; a layout with another
   * root class fails with ClassCastException in that cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivRatingInfo;

  /**
   * Two MaterialButton fields with distinct ids, b_ask and b_ask_footer. Both are required, so
   * removing either one from the layout makes bind throw.
   */
  @NonNull
  public final MaterialButton bAsk;

  @NonNull
  public final MaterialButton bAskFooter;

  /**
   * Only the reference is stored; bind sets no adapter or layout manager, so the caller must
   * attach them before any rows appear.
   */
  @NonNull
  public final RecyclerView rvRatings;

  /**
   * tv_seller_title and tv_seller_title_no_logo are separate required TextViews; bind fails if
   * either is missing, regardless of which one the caller later shows.
   */
  @NonNull
  public final TextView tvSellerTitle;

  @NonNull
  public final TextView tvSellerTitleNoLogo;

  @NonNull
  public final TextView tvMinAmount;

  @NonNull
  public final TextView tvFeedbackForPeriod;

  @NonNull
  public final LinearLayout llRatingSort;

  @NonNull
  public final TextView vSellerCountVotes;

  @NonNull
  public final LinearLayout llMarksCount;

  @NonNull
  public final LinearLayout llStars;

  @NonNull
  public final TextView vSellerStars;

  /**
   * The one RatingBar in this binding. Its value is not set here and keeps whatever the layout
   * gives it until a caller changes it.
   */
  @NonNull
  public final RatingBar vSellerRating;

  @NonNull
  public final TextView tvNoRating;

  /**
   * The next ten fields alternate ProgressBar and TextView in five pairs. The fields, constructor
   * parameters and lookups keep this same order. Because a pair mixes types, misplacing a
   * ProgressBar among TextViews fails to compile, while swapping two TextViews compiles silently.
   */
  @NonNull
  public final ProgressBar pbPositiveFeedbacks;

  @NonNull
  public final TextView tvPositiveFeedbacks;

  @NonNull
  public final ProgressBar pbGoodFeedbacks;

  @NonNull
  public final TextView tvGoodFeedbacks;

  @NonNull
  public final ProgressBar pbMiddleFeedbacks;

  @NonNull
  public final TextView tvMiddleFeedbacks;

  @NonNull
  public final ProgressBar pbBadFeedbacks;

  @NonNull
  public final TextView tvBadFeedbacks;

  @NonNull
  public final ProgressBar pbLousyFeedbacks;

  @NonNull
  public final TextView tvLousyFeedbacks;

  @NonNull
  public final TextView tvRatingsTitle;

  /**
   * Container views such as this LinearLayout are held alongside their own children, which are
   * bound as separate fields. Hiding the container does not change the children's own visibility
   * values.
   */
  @NonNull
  public final LinearLayout llStatistics;

  @NonNull
  public final TextView tvSellerMemberInfo;

  @NonNull
  public final TextView tvSellerMemberDispatchTime;

  @NonNull
  public final TextView tvSellerMemberDeliveryTime;

  @NonNull
  public final TextView tvSellerMemberPercent;

  @NonNull
  public final TextView tvSellerInfo;

  @NonNull
  public final LinearLayout llDescription;

  @NonNull
  public final TextView tvDescription;

  /**
   * From here the ids carry no ll, tv or pb prefix. These views are just as required: each is
   * looked up and null-checked like the earlier ones.
   */
  @NonNull
  public final TextView summaryText;

  /**
   * The five ProgressBars from here on are declared as second, third, fourth, first, fifth,
   * interleaved with TextViews. This order only affects which missing id bind reports first, not
   * which view lands in which field.
   */
  @NonNull
  public final ProgressBar secondProgress;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final ProgressBar thirdProgress;

  @NonNull
  public final TextView reviewCountText;

  @NonNull
  public final ProgressBar fourthProgress;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final ProgressBar firstProgress;

  /**
   * price_text is also looked up by the seller offers binding. Lookups are scoped to the root
   * passed to bind, so sharing an id across layouts does not mix their views.
   */
  @NonNull
  public final TextView priceText;

  @NonNull
  public final ProgressBar fifthProgress;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView oldPriceText;

  @NonNull
  public final TextView dispatchTimeText;

  @NonNull
  public final TextView deliveryTimeText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView discountText;

  /**
   * The last field and the last lookup. If only this view is absent, all fifty-one earlier lookups
   * still run before bind throws.
   */
  @NonNull
  public final ImageView ivLogo;

  /**
   * Private, so only bind can call it, after checking all fifty-two views for null. The arguments
   * are positional and many share a type: passing tvSellerTitle where tvSellerTitleNoLogo is
   * expected, or firstProgress where secondProgress is, compiles but binds the wrong view.
   */
  private FragmentSellerInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivRatingInfo,
      @NonNull MaterialButton bAsk, @NonNull MaterialButton bAskFooter,
      @NonNull RecyclerView rvRatings, @NonNull TextView tvSellerTitle,
      @NonNull TextView tvSellerTitleNoLogo, @NonNull TextView tvMinAmount,
      @NonNull TextView tvFeedbackForPeriod, @NonNull LinearLayout llRatingSort,
      @NonNull TextView vSellerCountVotes, @NonNull LinearLayout llMarksCount,
      @NonNull LinearLayout llStars, @NonNull TextView vSellerStars,
      @NonNull RatingBar vSellerRating, @NonNull TextView tvNoRating,
      @NonNull ProgressBar pbPositiveFeedbacks, @NonNull TextView tvPositiveFeedbacks,
      @NonNull ProgressBar pbGoodFeedbacks, @NonNull TextView tvGoodFeedbacks,
      @NonNull ProgressBar pbMiddleFeedbacks, @NonNull TextView tvMiddleFeedbacks,
      @NonNull ProgressBar pbBadFeedbacks, @NonNull TextView tvBadFeedbacks,
      @NonNull ProgressBar pbLousyFeedbacks, @NonNull TextView tvLousyFeedbacks,
      @NonNull TextView tvRatingsTitle, @NonNull LinearLayout llStatistics,
      @NonNull TextView tvSellerMemberInfo, @NonNull TextView tvSellerMemberDispatchTime,
      @NonNull TextView tvSellerMemberDeliveryTime, @NonNull TextView tvSellerMemberPercent,
      @NonNull TextView tvSellerInfo, @NonNull LinearLayout llDescription,
      @NonNull TextView tvDescription, @NonNull TextView summaryText,
      @NonNull ProgressBar secondProgress, @NonNull TextView ratingText,
      @NonNull ProgressBar thirdProgress, @NonNull TextView reviewCountText,
      @NonNull ProgressBar fourthProgress, @NonNull TextView authorText,
      @NonNull ProgressBar firstProgress, @NonNull TextView priceText,
      @NonNull ProgressBar fifthProgress, @NonNull TextView footerText,
      @NonNull TextView oldPriceText, @NonNull TextView dispatchTimeText,
      @NonNull TextView deliveryTimeText, @NonNull TextView noteText, @NonNull TextView valueText,
      @NonNull TextView discountText, @NonNull ImageView ivLogo) {
    // Plain reference stores with no checks; the null checks happen earlier, in bind.
    this.rootView = rootView;
    this.ivRatingInfo = ivRatingInfo;
    this.bAsk = bAsk;
    this.bAskFooter = bAskFooter;
    this.rvRatings = rvRatings;
    this.tvSellerTitle = tvSellerTitle;
    this.tvSellerTitleNoLogo = tvSellerTitleNoLogo;
    this.tvMinAmount = tvMinAmount;
    this.tvFeedbackForPeriod = tvFeedbackForPeriod;
    this.llRatingSort = llRatingSort;
    this.vSellerCountVotes = vSellerCountVotes;
    this.llMarksCount = llMarksCount;
    this.llStars = llStars;
    this.vSellerStars = vSellerStars;
    this.vSellerRating = vSellerRating;
    this.tvNoRating = tvNoRating;
    this.pbPositiveFeedbacks = pbPositiveFeedbacks;
    this.tvPositiveFeedbacks = tvPositiveFeedbacks;
    this.pbGoodFeedbacks = pbGoodFeedbacks;
    this.tvGoodFeedbacks = tvGoodFeedbacks;
    this.pbMiddleFeedbacks = pbMiddleFeedbacks;
    this.tvMiddleFeedbacks = tvMiddleFeedbacks;
    this.pbBadFeedbacks = pbBadFeedbacks;
    this.tvBadFeedbacks = tvBadFeedbacks;
    this.pbLousyFeedbacks = pbLousyFeedbacks;
    this.tvLousyFeedbacks = tvLousyFeedbacks;
    this.tvRatingsTitle = tvRatingsTitle;
    this.llStatistics = llStatistics;
    this.tvSellerMemberInfo = tvSellerMemberInfo;
    this.tvSellerMemberDispatchTime = tvSellerMemberDispatchTime;
    this.tvSellerMemberDeliveryTime = tvSellerMemberDeliveryTime;
    this.tvSellerMemberPercent = tvSellerMemberPercent;
    this.tvSellerInfo = tvSellerInfo;
    this.llDescription = llDescription;
    this.tvDescription = tvDescription;
    this.summaryText = summaryText;
    this.secondProgress = secondProgress;
    this.ratingText = ratingText;
    this.thirdProgress = thirdProgress;
    this.reviewCountText = reviewCountText;
    this.fourthProgress = fourthProgress;
    this.authorText = authorText;
    this.firstProgress = firstProgress;
    this.priceText = priceText;
    this.fifthProgress = fifthProgress;
    this.footerText = footerText;
    this.oldPriceText = oldPriceText;
    this.dispatchTimeText = dispatchTimeText;
    this.deliveryTimeText = deliveryTimeText;
    this.noteText = noteText;
    this.valueText = valueText;
    this.discountText = discountText;
    this.ivLogo = ivLogo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root given to bind; every field was found beneath it.
    return rootView;
  }

  /**
   * Precondition: rootView must hold all fifty-two ids below. findChildViewById searches the
   * children of rootView, not the root itself, and returns null when the id is absent, which sends
   * control to the throw.
   */
  @NonNull
  public static FragmentSellerInfoBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each failed lookup breaks out of this block, skipping the return, with id still set to the
    // failed lookup. Example: if iv_rating_info and b_ask are found but b_ask_footer is not, the
    // message names b_ask_footer and the remaining forty-nine lookups never run.
    missingId: {
      id = R.id.iv_rating_info;
      // The lookup order sets which absent id is reported: the first missing one in this sequence,
      // even if several are missing.
      ImageView ivRatingInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivRatingInfo == null) {
        break missingId;
      }

      id = R.id.b_ask;
      // A view with this id but not a MaterialButton fails with ClassCastException at this
      // assignment rather than being reported as missing; the same holds for every typed lookup
      // below.
      MaterialButton bAsk = ViewBindings.findChildViewById(rootView, id);
      if (bAsk == null) {
        break missingId;
      }

      id = R.id.b_ask_footer;
      MaterialButton bAskFooter = ViewBindings.findChildViewById(rootView, id);
      if (bAskFooter == null) {
        break missingId;
      }

      id = R.id.rv_ratings;
      // The RecyclerView lookup does not search inside the list's own rows at bind time; only
      // views already attached under the root are found.
      RecyclerView rvRatings = ViewBindings.findChildViewById(rootView, id);
      if (rvRatings == null) {
        break missingId;
      }

      id = R.id.tv_seller_title;
      TextView tvSellerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSellerTitle == null) {
        break missingId;
      }

      id = R.id.tv_seller_title_no_logo;
      TextView tvSellerTitleNoLogo = ViewBindings.findChildViewById(rootView, id);
      if (tvSellerTitleNoLogo == null) {
        break missingId;
      }

      id = R.id.tv_min_amount;
      TextView tvMinAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvMinAmount == null) {
        break missingId;
      }

      id = R.id.tv_feedback_for_period;
      TextView tvFeedbackForPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedbackForPeriod == null) {
        break missingId;
      }

      id = R.id.ll_rating_sort;
      LinearLayout llRatingSort = ViewBindings.findChildViewById(rootView, id);
      if (llRatingSort == null) {
        break missingId;
      }

      id = R.id.v_seller_count_votes;
      TextView vSellerCountVotes = ViewBindings.findChildViewById(rootView, id);
      if (vSellerCountVotes == null) {
        break missingId;
      }

      id = R.id.ll_marks_count;
      LinearLayout llMarksCount = ViewBindings.findChildViewById(rootView, id);
      if (llMarksCount == null) {
        break missingId;
      }

      id = R.id.ll_stars;
      LinearLayout llStars = ViewBindings.findChildViewById(rootView, id);
      if (llStars == null) {
        break missingId;
      }

      id = R.id.v_seller_stars;
      TextView vSellerStars = ViewBindings.findChildViewById(rootView, id);
      if (vSellerStars == null) {
        break missingId;
      }

      id = R.id.v_seller_rating;
      // A RatingBar is also a ProgressBar, so assigning a view with this id works only if it is a
      // RatingBar or a subclass; a plain ProgressBar under this id fails the implicit cast.
      RatingBar vSellerRating = ViewBindings.findChildViewById(rootView, id);
      if (vSellerRating == null) {
        break missingId;
      }

      id = R.id.tv_no_rating;
      TextView tvNoRating = ViewBindings.findChildViewById(rootView, id);
      if (tvNoRating == null) {
        break missingId;
      }

      id = R.id.pb_positive_feedbacks;
      // First of the five ProgressBar and TextView pairs, which are looked up bar first, then
      // text.
      ProgressBar pbPositiveFeedbacks = ViewBindings.findChildViewById(rootView, id);
      if (pbPositiveFeedbacks == null) {
        break missingId;
      }

      id = R.id.tv_positive_feedbacks;
      TextView tvPositiveFeedbacks = ViewBindings.findChildViewById(rootView, id);
      if (tvPositiveFeedbacks == null) {
        break missingId;
      }

      id = R.id.pb_good_feedbacks;
      ProgressBar pbGoodFeedbacks = ViewBindings.findChildViewById(rootView, id);
      if (pbGoodFeedbacks == null) {
        break missingId;
      }

      id = R.id.tv_good_feedbacks;
      TextView tvGoodFeedbacks = ViewBindings.findChildViewById(rootView, id);
      if (tvGoodFeedbacks == null) {
        break missingId;
      }

      id = R.id.pb_middle_feedbacks;
      ProgressBar pbMiddleFeedbacks = ViewBindings.findChildViewById(rootView, id);
      if (pbMiddleFeedbacks == null) {
        break missingId;
      }

      id = R.id.tv_middle_feedbacks;
      TextView tvMiddleFeedbacks = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleFeedbacks == null) {
        break missingId;
      }

      id = R.id.pb_bad_feedbacks;
      ProgressBar pbBadFeedbacks = ViewBindings.findChildViewById(rootView, id);
      if (pbBadFeedbacks == null) {
        break missingId;
      }

      id = R.id.tv_bad_feedbacks;
      TextView tvBadFeedbacks = ViewBindings.findChildViewById(rootView, id);
      if (tvBadFeedbacks == null) {
        break missingId;
      }

      id = R.id.pb_lousy_feedbacks;
      ProgressBar pbLousyFeedbacks = ViewBindings.findChildViewById(rootView, id);
      if (pbLousyFeedbacks == null) {
        break missingId;
      }

      id = R.id.tv_lousy_feedbacks;
      TextView tvLousyFeedbacks = ViewBindings.findChildViewById(rootView, id);
      if (tvLousyFeedbacks == null) {
        break missingId;
      }

      id = R.id.tv_ratings_title;
      TextView tvRatingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingsTitle == null) {
        break missingId;
      }

      id = R.id.ll_statistics;
      LinearLayout llStatistics = ViewBindings.findChildViewById(rootView, id);
      if (llStatistics == null) {
        break missingId;
      }

      id = R.id.tv_seller_member_info;
      TextView tvSellerMemberInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSellerMemberInfo == null) {
        break missingId;
      }

      id = R.id.tv_seller_member_dispatch_time;
      TextView tvSellerMemberDispatchTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSellerMemberDispatchTime == null) {
        break missingId;
      }

      id = R.id.tv_seller_member_delivery_time;
      TextView tvSellerMemberDeliveryTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSellerMemberDeliveryTime == null) {
        break missingId;
      }

      id = R.id.tv_seller_member_percent;
      TextView tvSellerMemberPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvSellerMemberPercent == null) {
        break missingId;
      }

      id = R.id.tv_seller_info;
      TextView tvSellerInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSellerInfo == null) {
        break missingId;
      }

      id = R.id.ll_description;
      LinearLayout llDescription = ViewBindings.findChildViewById(rootView, id);
      if (llDescription == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.summary_text;
      // Looked up under this root only, so this id can also appear in other layouts without
      // conflict.
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.second_progress;
      ProgressBar secondProgress = ViewBindings.findChildViewById(rootView, id);
      if (secondProgress == null) {
        break missingId;
      }

      id = R.id.rating_text;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.third_progress;
      ProgressBar thirdProgress = ViewBindings.findChildViewById(rootView, id);
      if (thirdProgress == null) {
        break missingId;
      }

      id = R.id.review_count_text;
      TextView reviewCountText = ViewBindings.findChildViewById(rootView, id);
      if (reviewCountText == null) {
        break missingId;
      }

      id = R.id.fourth_progress;
      ProgressBar fourthProgress = ViewBindings.findChildViewById(rootView, id);
      if (fourthProgress == null) {
        break missingId;
      }

      id = R.id.author_text;
      TextView authorText = ViewBindings.findChildViewById(rootView, id);
      if (authorText == null) {
        break missingId;
      }

      id = R.id.first_progress;
      ProgressBar firstProgress = ViewBindings.findChildViewById(rootView, id);
      if (firstProgress == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.fifth_progress;
      ProgressBar fifthProgress = ViewBindings.findChildViewById(rootView, id);
      if (fifthProgress == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.old_price_text;
      TextView oldPriceText = ViewBindings.findChildViewById(rootView, id);
      if (oldPriceText == null) {
        break missingId;
      }

      id = R.id.dispatch_time_text;
      TextView dispatchTimeText = ViewBindings.findChildViewById(rootView, id);
      if (dispatchTimeText == null) {
        break missingId;
      }

      id = R.id.delivery_time_text;
      TextView deliveryTimeText = ViewBindings.findChildViewById(rootView, id);
      if (deliveryTimeText == null) {
        break missingId;
      }

      id = R.id.note_text;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.discount_text;
      TextView discountText = ViewBindings.findChildViewById(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      // Final lookup; passing it is the last condition before the instance is built.
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      // Reached only when all fifty-two lookups returned views. The root cast to LinearLayout
      // happens here, after every child check, so a wrong root class surfaces only in a layout
      // that is otherwise complete.
      return new FragmentSellerInfoBinding((LinearLayout) rootView, ivRatingInfo, bAsk, bAskFooter,
          rvRatings, tvSellerTitle, tvSellerTitleNoLogo, tvMinAmount, tvFeedbackForPeriod,
          llRatingSort, vSellerCountVotes, llMarksCount, llStars, vSellerStars, vSellerRating,
          tvNoRating, pbPositiveFeedbacks, tvPositiveFeedbacks, pbGoodFeedbacks, tvGoodFeedbacks,
          pbMiddleFeedbacks, tvMiddleFeedbacks, pbBadFeedbacks, tvBadFeedbacks, pbLousyFeedbacks,
          tvLousyFeedbacks, tvRatingsTitle, llStatistics, tvSellerMemberInfo,
          tvSellerMemberDispatchTime, tvSellerMemberDeliveryTime, tvSellerMemberPercent,
          tvSellerInfo, llDescription, tvDescription, summaryText, secondProgress, ratingText,
          thirdProgress, reviewCountText, fourthProgress, authorText, firstProgress, priceText,
          fifthProgress, footerText, oldPriceText, dispatchTimeText, deliveryTimeText, noteText,
          valueText, discountText, ivLogo);
    }
    // Turns the failed numeric id into its resource name for the message; an id unknown to these
    // resources raises Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, keeping the @NonNull promise of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
