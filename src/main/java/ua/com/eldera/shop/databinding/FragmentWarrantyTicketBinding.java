/*
 * Gathers the child views of a ticket layout, rooted in a LinearLayout, into typed public fields:
 * numbered text views, LinearLayout containers, a Code128View, a RecyclerView and a WebView. bind
 * looks each one up by id in the same order as the fields. It returns a holder only when all of
 * them are found; otherwise it throws NullPointerException with the first missing id's resource
 * name. The held references never change after construction, and getRoot returns the view passed
 * to bind.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.Code128View;

/**
 * Holds the views of layout warranty_ticket_fragment, which WarrantyTicketFragment inflates.
 */
public final class FragmentWarrantyTicketBinding implements ViewBinding {
  /**
   * Same object as the View given to bind; kept private and exposed through getRoot as a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The textViewN fields are declared in lookup order rather than by number, starting with
   * textView11 and textView12; each field name matches its id written with underscores, such as
   * text_view11.
   */
  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView12;

  /**
   * Typed as the project's Code128View, so the lookup for barcode_view is cast to that class and
   * throws ClassCastException if the layout holds another view class under that id.
   */
  @NonNull
  public final Code128View barcodeView;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final LinearLayout llOrder;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final LinearLayout llOffer;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final LinearLayout llOfferSerialNumber;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final LinearLayout llReasonComment;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final LinearLayout llDecisionComment;

  /**
   * Bound from the id recycler_view, the same id name used by the tickets list and wishlists
   * holders; each holder searches only below its own root, so the shared name does not mix their
   * views.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final WebView wvDeliveryDescription;

  /**
   * Private, with bind as the only caller, which passes the views in this parameter order; most
   * parameters are TextView, so a swapped pair in that call compiles but binds the wrong view.
   */
  private FragmentWarrantyTicketBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textView11, @NonNull TextView textView12, @NonNull Code128View barcodeView,
      @NonNull TextView textView1, @NonNull TextView textView7, @NonNull LinearLayout llOrder,
      @NonNull TextView textView10, @NonNull LinearLayout llOffer, @NonNull TextView textView6,
      @NonNull TextView textView5, @NonNull LinearLayout llOfferSerialNumber,
      @NonNull TextView textView8, @NonNull TextView textView9,
      @NonNull LinearLayout llReasonComment, @NonNull TextView textView2,
      @NonNull TextView textView3, @NonNull LinearLayout llDecisionComment,
      @NonNull RecyclerView recyclerView, @NonNull TextView textView4,
      @NonNull WebView wvDeliveryDescription) {
    this.rootView = rootView;
    this.textView11 = textView11;
    this.textView12 = textView12;
    this.barcodeView = barcodeView;
    this.textView1 = textView1;
    this.textView7 = textView7;
    this.llOrder = llOrder;
    this.textView10 = textView10;
    this.llOffer = llOffer;
    this.textView6 = textView6;
    this.textView5 = textView5;
    this.llOfferSerialNumber = llOfferSerialNumber;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.llReasonComment = llReasonComment;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.llDecisionComment = llDecisionComment;
    this.recyclerView = recyclerView;
    this.textView4 = textView4;
    this.wvDeliveryDescription = wvDeliveryDescription;
  }

  /**
   * Covariant override of ViewBinding.getRoot returning LinearLayout instead of View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a LinearLayout containing every id searched below; the method either returns
   * a fully filled holder or throws.
   */
  @NonNull
  public static FragmentWarrantyTicketBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // A failed lookup breaks out of this block past the return, leaving id at the id that was
    // missed for the message built after it.
    missingId: {
      id = R.id.text_view11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.text_view12;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.barcode_view;
      Code128View barcodeView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeView == null) {
        break missingId;
      }

      id = R.id.text_view1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.text_view7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.ll_order;
      LinearLayout llOrder = ViewBindings.findChildViewById(rootView, id);
      if (llOrder == null) {
        break missingId;
      }

      id = R.id.text_view10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.ll_offer;
      LinearLayout llOffer = ViewBindings.findChildViewById(rootView, id);
      if (llOffer == null) {
        break missingId;
      }

      id = R.id.text_view6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.text_view5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.ll_offer_serial_number;
      LinearLayout llOfferSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (llOfferSerialNumber == null) {
        break missingId;
      }

      id = R.id.text_view8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.text_view9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.ll_reason_comment;
      LinearLayout llReasonComment = ViewBindings.findChildViewById(rootView, id);
      if (llReasonComment == null) {
        break missingId;
      }

      id = R.id.text_view2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.text_view3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.ll_decision_comment;
      LinearLayout llDecisionComment = ViewBindings.findChildViewById(rootView, id);
      if (llDecisionComment == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.text_view4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.wv_delivery_description;
      WebView wvDeliveryDescription = ViewBindings.findChildViewById(rootView, id);
      if (wvDeliveryDescription == null) {
        break missingId;
      }

      // Reached only if all lookups succeeded; the cast throws ClassCastException when the root is
      // not a LinearLayout.
      return new FragmentWarrantyTicketBinding((LinearLayout) rootView, textView11, textView12,
          barcodeView, textView1, textView7, llOrder, textView10, llOffer, textView6, textView5,
          llOfferSerialNumber, textView8, textView9, llReasonComment, textView2, textView3,
          llDecisionComment, recyclerView, textView4, wvDeliveryDescription);
    }
    // For example, if ll_offer were missing, the lookups before it succeed and id stays
    // R.id.ll_offer, so the message is the fixed prefix followed by the resource name ending in
    // id/ll_offer; getResourceName throws Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
