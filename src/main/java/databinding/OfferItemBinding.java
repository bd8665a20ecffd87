/*
 * Resolves the views of the offer_item layout from an already-inflated root and holds them as
 * final public fields for callers to fill in. The static bind method looks up each required child
 * by id in a fixed order. It hands the offer_info child to OfferInfoBinding.bind, so those inner
 * views are reached through the nested binding, and then passes everything to the private
 * constructor. The first absent view stops the binding with a NullPointerException naming its
 * resource id. Callers inflate the layout themselves and pass its root to bind.
 */
package databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.view.LowestPriceView;
import ua.com.eldera.shop.ui.view.NumberPickerView;
import ua.com.eldera.shop.ui.view.RatingView;
import ua.com.eldera.shop.ui.widget.PriceView;

/**
 * Holds the views of layout offer_item.
 */
public final class OfferItemBinding implements ViewBinding {
  /**
   * The root given to bind, stored after the cast to LinearLayout; getRoot returns this object,
   * and every other view field is a view found below it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout c;

  @NonNull
  public final RecyclerView k;

  @NonNull
  public final TextView m;

  @NonNull
  public final LoadableImageView f;

  @NonNull
  public final CheckBox b;

  @NonNull
  public final TextView p;

  @NonNull
  public final TextView n;

  @NonNull
  public final PriceView s;

  @NonNull
  public final LowestPriceView r;

  @NonNull
  public final NumberPickerView q;

  @NonNull
  public final LinearLayout i;

  @NonNull
  public final TextView l;

  @NonNull
  public final TextView o;

  @NonNull
  public final ImageView e;

  @NonNull
  public final LinearLayout j;

  @NonNull
  public final LinearLayout h;

  @NonNull
  public final PriceView t;

  @NonNull
  public final ImageView g;

  @NonNull
  public final View vAvailable;

  @NonNull
  public final LoadableImageView image;

  @NonNull
  public final RatingView rating;

  @NonNull
  public final TextView title;

  @NonNull
  public final NumberPickerView count;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final LinearLayout llWarningMessage;

  @NonNull
  public final TextView tvWarningMessage;

  @NonNull
  public final PriceView vPrice;

  @NonNull
  public final TextView tvDiscountText;

  @NonNull
  public final LowestPriceView messageDiscount;

  @NonNull
  public final TextView tvPaymentMessage;

  /**
   * Nested binding for the offer_info child; its views are reached through this object rather than
   * through fields of this class, and it is bound from the same tree as the other views.
   */
  @NonNull
  public final OfferInfoBinding offerInfo;

  /**
   * Last view looked up by bind, so it is only checked after the nested offer_info binding has
   * succeeded.
   */
  @NonNull
  public final LinearLayout leaveComment;

  /**
   * Private, so instances come only from bind. The arguments are taken by position, and several
   * share a type (TextView, LinearLayout, PriceView), so reordering parameters without reordering
   * the call in bind would still compile while assigning views to the wrong fields.
   */
  private OfferItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout c,
      @NonNull RecyclerView k, @NonNull TextView m, @NonNull LoadableImageView f,
      @NonNull CheckBox b, @NonNull TextView p, @NonNull TextView n, @NonNull PriceView s,
      @NonNull LowestPriceView r, @NonNull NumberPickerView q, @NonNull LinearLayout i,
      @NonNull TextView l, @NonNull TextView o, @NonNull ImageView e, @NonNull LinearLayout j,
      @NonNull LinearLayout h, @NonNull PriceView t, @NonNull ImageView g, @NonNull View vAvailable,
      @NonNull LoadableImageView image, @NonNull RatingView rating, @NonNull TextView title,
      @NonNull NumberPickerView count, @NonNull ImageView ivMenu,
      @NonNull LinearLayout llWarningMessage, @NonNull TextView tvWarningMessage,
      @NonNull PriceView vPrice, @NonNull TextView tvDiscountText,
      @NonNull LowestPriceView messageDiscount, @NonNull TextView tvPaymentMessage,
      @NonNull OfferInfoBinding offerInfo, @NonNull LinearLayout leaveComment) {
    this.rootView = rootView;
    this.c = c;
    this.k = k;
    this.m = m;
    this.f = f;
    this.b = b;
    this.p = p;
    this.n = n;
    this.s = s;
    this.r = r;
    this.q = q;
    this.i = i;
    this.l = l;
    this.o = o;
    this.e = e;
    this.j = j;
    this.h = h;
    this.t = t;
    this.g = g;
    this.vAvailable = vAvailable;
    this.image = image;
    this.rating = rating;
    this.title = title;
    this.count = count;
    this.ivMenu = ivMenu;
    this.llWarningMessage = llWarningMessage;
    this.tvWarningMessage = tvWarningMessage;
    this.vPrice = vPrice;
    this.tvDiscountText = tvDiscountText;
    this.messageDiscount = messageDiscount;
    this.tvPaymentMessage = tvPaymentMessage;
    this.offerInfo = offerInfo;
    this.leaveComment = leaveComment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root object bind received, typed as LinearLayout so callers need no cast.
    return rootView;
  }

  /**
   * Finds each required child below rootView and throws if any is absent; rootView must be the
   * inflated offer_item root, because it is cast to LinearLayout at the end.
   */
  @NonNull
  public static OfferItemBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return, so control reaches
    // the throw below only with id still set to the view that was not found. For example, if the
    // first lookup succeeds and the second returns null, the message names the second id and no
    // later id is checked.
    missingId: {
      id = R.id.c;
      // ViewBindings.findChildViewById searches the descendants of rootView, not rootView itself,
      // and yields null when rootView is not a ViewGroup; in that case this first lookup fails and
      // its id is the one reported.
      LinearLayout c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.k;
      RecyclerView k = ViewBindings.findChildViewById(rootView, id);
      if (k == null) {
        break missingId;
      }

      id = R.id.m;
      TextView m = ViewBindings.findChildViewById(rootView, id);
      if (m == null) {
        break missingId;
      }

      id = R.id.f;
      LoadableImageView f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.b;
      CheckBox b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.p;
      TextView p = ViewBindings.findChildViewById(rootView, id);
      if (p == null) {
        break missingId;
      }

      id = R.id.n;
      TextView n = ViewBindings.findChildViewById(rootView, id);
      if (n == null) {
        break missingId;
      }

      id = R.id.s;
      PriceView s = ViewBindings.findChildViewById(rootView, id);
      if (s == null) {
        break missingId;
      }

      id = R.id.r;
      LowestPriceView r = ViewBindings.findChildViewById(rootView, id);
      if (r == null) {
        break missingId;
      }

      id = R.id.q;
      NumberPickerView q = ViewBindings.findChildViewById(rootView, id);
      if (q == null) {
        break missingId;
      }

      id = R.id.i;
      LinearLayout i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      id = R.id.l;
      TextView l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }

      id = R.id.o;
      TextView o = ViewBindings.findChildViewById(rootView, id);
      if (o == null) {
        break missingId;
      }

      id = R.id.e;
      ImageView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.j;
      LinearLayout j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }

      id = R.id.h;
      LinearLayout h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      id = R.id.t;
      PriceView t = ViewBindings.findChildViewById(rootView, id);
      if (t == null) {
        break missingId;
      }

      id = R.id.g;
      ImageView g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.v_available;
      View vAvailable = ViewBindings.findChildViewById(rootView, id);
      if (vAvailable == null) {
        break missingId;
      }

      id = R.id.image;
      LoadableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.rating;
      RatingView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.count;
      NumberPickerView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.ll_warning_message;
      LinearLayout llWarningMessage = ViewBindings.findChildViewById(rootView, id);
      if (llWarningMessage == null) {
        break missingId;
      }

      id = R.id.tv_warning_message;
      TextView tvWarningMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningMessage == null) {
        break missingId;
      }

      id = R.id.v_price;
      PriceView vPrice = ViewBindings.findChildViewById(rootView, id);
      if (vPrice == null) {
        break missingId;
      }

      id = R.id.tv_discount_text;
      TextView tvDiscountText = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountText == null) {
        break missingId;
      }

      id = R.id.message_discount;
      LowestPriceView messageDiscount = ViewBindings.findChildViewById(rootView, id);
      if (messageDiscount == null) {
        break missingId;
      }

      id = R.id.tv_payment_message;
      TextView tvPaymentMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentMessage == null) {
        break missingId;
      }

      id = R.id.offer_info;
      // Looked up as a plain View because its typing and inner lookups are left to
      // OfferInfoBinding.
      View offerInfo = ViewBindings.findChildViewById(rootView, id);
      if (offerInfo == null) {
        break missingId;
      }
      // The nested bind runs before leave_comment is checked, so a view missing inside offer_info
      // throws from OfferInfoBinding and names that inner id instead.
      OfferInfoBinding binding_offerInfo = OfferInfoBinding.bind(offerInfo);

      id = R.id.leave_comment;
      LinearLayout leaveComment = ViewBindings.findChildViewById(rootView, id);
      if (leaveComment == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded, so a root that is not a LinearLayout
      // fails with ClassCastException rather than the missing-view message; the arguments follow
      // the constructor's parameter order exactly.
      return new OfferItemBinding((LinearLayout) rootView, c, k, m, f, b, p, n, s, r, q, i, l, o, e,
          j, h, t, g, vAvailable, image, rating, title, count, ivMenu, llWarningMessage,
          tvWarningMessage, vPrice, tvDiscountText, messageDiscount, tvPaymentMessage,
          binding_offerInfo, leaveComment);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so when the title
    // view is absent the message is Missing required view with ID: followed by a name ending in
    // id/title.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as NullPointerException, so callers that want to recover must catch
    // that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
