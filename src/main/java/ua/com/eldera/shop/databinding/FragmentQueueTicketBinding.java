/*
 * Gives typed access to twenty-one child views of a ticket screen whose root is a LinearLayout,
 * including a scroll view, a card, several layouts and a barcode view. bind looks up each id in
 * turn under the root. The first absent id ends the search with an exception that names it.
 * Otherwise the root is cast and all the views go to the private constructor, whose fields are
 * final and never reassigned.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.Code128View;

/**
 * Holds the views of layout fragment_queue_ticket.
 */
public final class FragmentQueueTicketBinding implements ViewBinding {
  /**
   * The root stays private, and callers reach it through getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every field is final and annotated non-null, which bind ensures by returning only after each
   * lookup has found a view.
   */
  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvIssuePlaceTitle;

  @NonNull
  public final TextView tvIssuePlace;

  @NonNull
  public final LinearLayout llIssuePlace;

  @NonNull
  public final TextView tvQueueNumberTitle;

  @NonNull
  public final TextView tvQueueNumber;

  @NonNull
  public final LinearLayout llQueueNumber;

  @NonNull
  public final TextView tvIssueWindowNumberTitle;

  @NonNull
  public final TextView tvIssueWindowNumber;

  @NonNull
  public final LinearLayout llIssueWindowNumber;

  @NonNull
  public final TextView tvDate;

  /**
   * Code128View is an app view class. The lookup in bind casts the found view to it, so the view
   * with id v_barcode must be that class or a subclass.
   */
  @NonNull
  public final Code128View vBarcode;

  @NonNull
  public final TextView tvWish;

  @NonNull
  public final FrameLayout flWish;

  @NonNull
  public final ImageView ivZoom;

  /**
   * MaterialCardView comes from the Material library and NestedScrollView below comes from
   * androidx core. Both are cast on assignment in bind, like every other field.
   */
  @NonNull
  public final MaterialCardView cvTicket;

  @NonNull
  public final NestedScrollView svContent;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final FrameLayout flBarcode;

  /**
   * There are twenty-two parameters, the root first and then the views in lookup order. Several
   * share a type, such as the TextViews and LinearLayouts, so arguments swapped in bind's return
   * would still compile and bind the wrong view to a field.
   */
  private FragmentQueueTicketBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMessage,
      @NonNull TextView tvIssuePlaceTitle, @NonNull TextView tvIssuePlace,
      @NonNull LinearLayout llIssuePlace, @NonNull TextView tvQueueNumberTitle,
      @NonNull TextView tvQueueNumber, @NonNull LinearLayout llQueueNumber,
      @NonNull TextView tvIssueWindowNumberTitle, @NonNull TextView tvIssueWindowNumber,
      @NonNull LinearLayout llIssueWindowNumber, @NonNull TextView tvDate,
      @NonNull Code128View vBarcode, @NonNull TextView tvWish, @NonNull FrameLayout flWish,
      @NonNull ImageView ivZoom, @NonNull MaterialCardView cvTicket,
      @NonNull NestedScrollView svContent, @NonNull LinearLayout llContent,
      @NonNull LinearLayout llHeader, @NonNull LinearLayout llInfo,
      @NonNull FrameLayout flBarcode) {
    this.rootView = rootView;
    this.tvMessage = tvMessage;
    this.tvIssuePlaceTitle = tvIssuePlaceTitle;
    this.tvIssuePlace = tvIssuePlace;
    this.llIssuePlace = llIssuePlace;
    this.tvQueueNumberTitle = tvQueueNumberTitle;
    this.tvQueueNumber = tvQueueNumber;
    this.llQueueNumber = llQueueNumber;
    this.tvIssueWindowNumberTitle = tvIssueWindowNumberTitle;
    this.tvIssueWindowNumber = tvIssueWindowNumber;
    this.llIssueWindowNumber = llIssueWindowNumber;
    this.tvDate = tvDate;
    this.vBarcode = vBarcode;
    this.tvWish = tvWish;
    this.flWish = flWish;
    this.ivZoom = ivZoom;
    this.cvTicket = cvTicket;
    this.svContent = svContent;
    this.llContent = llContent;
    this.llHeader = llHeader;
    this.llInfo = llInfo;
    this.flBarcode = flBarcode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQueueTicketBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Lookups run in field order. Because the block is left at the first null, a layout missing
    // both tv_date and fl_barcode reports only tv_date.
    missingId: {
      id = R.id.tv_message;
      // findChildViewById returns null when no view below the root carries the id. That null is
      // the only way into the break, here and in every step after.
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_issue_place_title;
      TextView tvIssuePlaceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIssuePlaceTitle == null) {
        break missingId;
      }

      id = R.id.tv_issue_place;
      TextView tvIssuePlace = ViewBindings.findChildViewById(rootView, id);
      if (tvIssuePlace == null) {
        break missingId;
      }

      id = R.id.ll_issue_place;
      LinearLayout llIssuePlace = ViewBindings.findChildViewById(rootView, id);
      if (llIssuePlace == null) {
        break missingId;
      }

      id = R.id.tv_queue_number_title;
      TextView tvQueueNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQueueNumberTitle == null) {
        break missingId;
      }

      id = R.id.tv_queue_number;
      TextView tvQueueNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvQueueNumber == null) {
        break missingId;
      }

      id = R.id.ll_queue_number;
      LinearLayout llQueueNumber = ViewBindings.findChildViewById(rootView, id);
      if (llQueueNumber == null) {
        break missingId;
      }

      id = R.id.tv_issue_window_number_title;
      TextView tvIssueWindowNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIssueWindowNumberTitle == null) {
        break missingId;
      }

      id = R.id.tv_issue_window_number;
      TextView tvIssueWindowNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvIssueWindowNumber == null) {
        break missingId;
      }

      id = R.id.ll_issue_window_number;
      LinearLayout llIssueWindowNumber = ViewBindings.findChildViewById(rootView, id);
      if (llIssueWindowNumber == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.v_barcode;
      Code128View vBarcode = ViewBindings.findChildViewById(rootView, id);
      if (vBarcode == null) {
        break missingId;
      }

      id = R.id.tv_wish;
      TextView tvWish = ViewBindings.findChildViewById(rootView, id);
      if (tvWish == null) {
        break missingId;
      }

      id = R.id.fl_wish;
      FrameLayout flWish = ViewBindings.findChildViewById(rootView, id);
      if (flWish == null) {
        break missingId;
      }

      id = R.id.iv_zoom;
      ImageView ivZoom = ViewBindings.findChildViewById(rootView, id);
      if (ivZoom == null) {
        break missingId;
      }

      id = R.id.cv_ticket;
      MaterialCardView cvTicket = ViewBindings.findChildViewById(rootView, id);
      if (cvTicket == null) {
        break missingId;
      }

      // The search covers the whole subtree below the root, so the same call finds views at any
      // depth, whether they are layouts or not.
      id = R.id.sv_content;
      NestedScrollView svContent = ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_header;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.ll_info;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.fl_barcode;
      FrameLayout flBarcode = ViewBindings.findChildViewById(rootView, id);
      if (flBarcode == null) {
        break missingId;
      }

      // This runs only after all twenty-one lookups succeed. The LinearLayout cast of the root is
      // the last check and fails with ClassCastException if the root is another type.
      return new FragmentQueueTicketBinding((LinearLayout) rootView, tvMessage, tvIssuePlaceTitle,
          tvIssuePlace, llIssuePlace, tvQueueNumberTitle, tvQueueNumber, llQueueNumber,
          tvIssueWindowNumberTitle, tvIssueWindowNumber, llIssueWindowNumber, tvDate, vBarcode,
          tvWish, flWish, ivZoom, cvTicket, svContent, llContent, llHeader, llInfo, flBarcode);
    }
    // This is reached only through a break. id holds the failing lookup, and getResourceName turns
    // it into a name such as ua.com.eldera.shop:id/tv_wish for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
