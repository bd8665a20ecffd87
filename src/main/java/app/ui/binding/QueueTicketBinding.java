/*
 * Binds a Material card layout with nineteen required descendants: buttons, two ConstraintLayout
 * barriers, a frame, an image, an inner linear layout, a RecyclerView, several text views, a
 * divider, two custom ticket views and an included section that gets its own binding. bind looks
 * them up one at a time in field order and throws a NullPointerException naming the first id that
 * returns null. The ticketInfo section is passed to RatingSectionBinding.bind as soon as it is
 * found. The root is cast to MaterialCardView only after every lookup succeeds.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.QueueGetTicketView;
import ua.com.eldera.shop.ui.view.QueueTicketView;

public final class QueueTicketBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Button actionButton;

  /**
   * Barriers are ConstraintLayout helpers that hold no content, but they are still found through
   * the view tree, so removing one from the layout makes bind throw.
   */
  @NonNull
  public final Barrier firstBarrier;

  @NonNull
  public final Barrier secondBarrier;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView image;

  /**
   * Unlike the container fields of the other bindings here, this one is a separate child found by
   * the container id, not the root.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelFive;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView footerText;

  /**
   * Typed as a plain View, so any widget carrying the divider id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final QueueGetTicketView getTicketView;

  /**
   * Holds the nested binding made from the ticketInfo view, not the view itself.
   */
  @NonNull
  public final RatingSectionBinding ticketInfo;

  @NonNull
  public final QueueTicketView ticketView;

  /**
   * Only reachable through bind, which passes an argument here only after its lookup returned
   * non-null.
   */
  private QueueTicketBinding(@NonNull MaterialCardView rootView, @NonNull Button actionButton,
      @NonNull Barrier firstBarrier, @NonNull Barrier secondBarrier, @NonNull FrameLayout frame,
      @NonNull ImageView image, @NonNull LinearLayout container, @NonNull RecyclerView list,
      @NonNull TextView labelOne, @NonNull TextView labelTwo, @NonNull TextView labelThree,
      @NonNull TextView labelFour, @NonNull TextView labelFive, @NonNull Button secondButton,
      @NonNull TextView noteText, @NonNull TextView footerText, @NonNull View divider,
      @NonNull QueueGetTicketView getTicketView, @NonNull RatingSectionBinding ticketInfo,
      @NonNull QueueTicketView ticketView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.firstBarrier = firstBarrier;
    this.secondBarrier = secondBarrier;
    this.frame = frame;
    this.image = image;
    this.container = container;
    this.list = list;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.secondButton = secondButton;
    this.noteText = noteText;
    this.footerText = footerText;
    this.divider = divider;
    this.getTicketView = getTicketView;
    this.ticketInfo = ticketInfo;
    this.ticketView = ticketView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static QueueTicketBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up; every break leaves it set to the missing view's id for the
    // message below.
    int id;
    missingId: {
      id = R.id.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.firstBarrier;
      Barrier firstBarrier = ViewBindings.findChildViewById(rootView, id);
      if (firstBarrier == null) {
        break missingId;
      }

      id = R.id.secondBarrier;
      Barrier secondBarrier = ViewBindings.findChildViewById(rootView, id);
      if (secondBarrier == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.labelOne;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.labelTwo;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      // labelThree is found under the firstLabel id, so renaming that id in the layout has to be
      // matched here rather than under a labelThree id.
      id = R.id.firstLabel;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.labelFour;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = R.id.labelFive;
      TextView labelFive = ViewBindings.findChildViewById(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      id = R.id.secondButton;
      Button secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.noteText;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.getTicketView;
      QueueGetTicketView getTicketView = ViewBindings.findChildViewById(rootView, id);
      if (getTicketView == null) {
        break missingId;
      }

      id = R.id.ticketInfo;
      // Fetched as a plain View because its children are bound separately through the nested
      // binding below.
      View ticketInfo = ViewBindings.findChildViewById(rootView, id);
      if (ticketInfo == null) {
        break missingId;
      }
      // This nested bind runs before ticketView is checked, so any failure inside it surfaces
      // ahead of a missing ticketView.
      RatingSectionBinding ticketInfoBinding = RatingSectionBinding.bind(ticketInfo);

      id = R.id.ticketView;
      QueueTicketView ticketView = ViewBindings.findChildViewById(rootView, id);
      if (ticketView == null) {
        break missingId;
      }

      // The root cast is deferred to here, so a root that is not a MaterialCardView throws
      // ClassCastException only after all nineteen children are found.
      return new QueueTicketBinding((MaterialCardView) rootView, actionButton, firstBarrier,
          secondBarrier, frame, image, container, list, labelOne, labelTwo, labelThree, labelFour,
          labelFive, secondButton, noteText, footerText, divider, getTicketView, ticketInfoBinding,
          ticketView);
    }
    // For example, if every view up to divider exists but getTicketView does not, id still holds
    // getTicketView and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
