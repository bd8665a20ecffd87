/*
 * Binds a card layout holding a card, a frame, three images, six rows and seven labels, all
 * required and found by R.id constant. inflate adds the detail_card layout into a caller-supplied
 * parent and then binds against that parent, so the parent becomes the root. bind checks each
 * child in field order, and the first one absent aborts with a NullPointerException carrying its
 * resource name. The root is typed as plain View, so bind puts no type requirement on it and never
 * casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import ua.com.eldera.shop.R;

public final class DetailCardBinding implements ViewBinding {
  /**
   * Typed as View because the root is whatever view bind receives, including the parent passed to
   * inflate.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final LinearLayout infoRow1;

  @NonNull
  public final LinearLayout infoRow2;

  @NonNull
  public final LinearLayout infoRow3;

  @NonNull
  public final LinearLayout infoRow4;

  @NonNull
  public final LinearLayout infoRow5;

  @NonNull
  public final LinearLayout infoRow6;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  @NonNull
  public final TextView label4;

  @NonNull
  public final TextView label5;

  @NonNull
  public final TextView label6;

  @NonNull
  public final TextView label7;

  private DetailCardBinding(@NonNull View rootView, @NonNull MaterialCardView card,
      @NonNull FrameLayout frame, @NonNull ImageView icon, @NonNull ImageView image,
      @NonNull ImageView badge, @NonNull LinearLayout infoRow1, @NonNull LinearLayout infoRow2,
      @NonNull LinearLayout infoRow3, @NonNull LinearLayout infoRow4,
      @NonNull LinearLayout infoRow5, @NonNull LinearLayout infoRow6, @NonNull TextView label1,
      @NonNull TextView label2, @NonNull TextView label3, @NonNull TextView label4,
      @NonNull TextView label5, @NonNull TextView label6, @NonNull TextView label7) {
    this.rootView = rootView;
    this.card = card;
    this.frame = frame;
    this.icon = icon;
    this.image = image;
    this.badge = badge;
    this.infoRow1 = infoRow1;
    this.infoRow2 = infoRow2;
    this.infoRow3 = infoRow3;
    this.infoRow4 = infoRow4;
    this.infoRow5 = infoRow5;
    this.infoRow6 = infoRow6;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.label6 = label6;
    this.label7 = label7;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates detail_card into parent with the two-argument form, which attaches the inflated views
   * to parent, then binds from parent, so the children are looked up under parent and getRoot()
   * returns parent.
   */
  @NonNull
  public static DetailCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the layout is attached to it and it becomes the binding root; a
    // null parent fails here with a message naming the argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.detail_card, parent);
    return bind(parent);
  }

  /**
   * Can also be called on its own with a view that already contains the children; only their
   * presence and classes are checked, not the root's class.
   */
  @NonNull
  public static DetailCardBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the view ID that was not found.
    int id;
    // The eighteen lookups run in field order; reordering them changes only which ID is reported
    // when several are missing. A child found under its ID but of another class fails the typed
    // assignment with ClassCastException, not with the missing-view error.
    missingId: {
      id = R.id.card_4;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.frame_3;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.icon_6;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.image_8;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.info_row1;
      LinearLayout infoRow1 = ViewBindings.findChildViewById(rootView, id);
      if (infoRow1 == null) {
        break missingId;
      }

      id = R.id.info_row2;
      LinearLayout infoRow2 = ViewBindings.findChildViewById(rootView, id);
      if (infoRow2 == null) {
        break missingId;
      }

      id = R.id.info_row3;
      LinearLayout infoRow3 = ViewBindings.findChildViewById(rootView, id);
      if (infoRow3 == null) {
        break missingId;
      }

      id = R.id.info_row4;
      LinearLayout infoRow4 = ViewBindings.findChildViewById(rootView, id);
      if (infoRow4 == null) {
        break missingId;
      }

      id = R.id.info_row5;
      LinearLayout infoRow5 = ViewBindings.findChildViewById(rootView, id);
      if (infoRow5 == null) {
        break missingId;
      }

      id = R.id.info_row6;
      LinearLayout infoRow6 = ViewBindings.findChildViewById(rootView, id);
      if (infoRow6 == null) {
        break missingId;
      }

      id = R.id.label1_2;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.label2_2;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.label3_2;
      TextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = R.id.label4_2;
      TextView label4 = ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      id = R.id.label5;
      TextView label5 = ViewBindings.findChildViewById(rootView, id);
      if (label5 == null) {
        break missingId;
      }

      id = R.id.label6;
      TextView label6 = ViewBindings.findChildViewById(rootView, id);
      if (label6 == null) {
        break missingId;
      }

      id = R.id.label7;
      TextView label7 = ViewBindings.findChildViewById(rootView, id);
      if (label7 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so each field of the result is non-null,
      // matching its annotation.
      return new DetailCardBinding(rootView, card, frame, icon, image, badge, infoRow1, infoRow2,
          infoRow3, infoRow4, infoRow5, infoRow6, label1, label2, label3, label4, label5, label6,
          label7);
    }
    // Example: if label5 is absent while all earlier lookups succeeded, id still holds R.id.label5
    // from the step before the break, and that resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
