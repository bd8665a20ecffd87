/*
 * Binds the seventeen views of a time-choice item to typed final fields, together with the root
 * they were found under. bind looks each view up by R.id in declaration order, stops at the first
 * absent one and reports its resource name in a NullPointerException. Only when all seventeen are
 * found does it call the private constructor. inflate first adds the item's layout to a parent and
 * then runs bind on that parent, so the parent itself becomes the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.radiobutton.MaterialRadioButton;

import ua.com.eldera.shop.ui.view.ChooseTimeView;
import ua.com.eldera.shop.R;

public final class ChooseTimeItemBinding implements ViewBinding {
  /**
   * Typed as a plain View because inflate passes in whichever ViewGroup the item was added to, not
   * one fixed layout class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final MaterialCheckBox checkBox;

  @NonNull
  public final MaterialCardView firstCardView;

  @NonNull
  public final MaterialCardView secondCardView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final MaterialRadioButton radioButton;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView dateView;

  @NonNull
  public final TextView timeView;

  @NonNull
  public final TextView priceView;

  @NonNull
  public final TextView discountView;

  @NonNull
  public final TextView statusView;

  @NonNull
  public final TextView hintView;

  @NonNull
  public final ChooseTimeView chooseTimeView;

  /**
   * The parameter order must match the call in bind. Many parameters share the TextView type, so a
   * swapped pair would still compile but would point fields at the wrong views.
   */
  private ChooseTimeItemBinding(@NonNull View rootView, @NonNull Button button,
      @NonNull MaterialCheckBox checkBox, @NonNull MaterialCardView firstCardView,
      @NonNull MaterialCardView secondCardView, @NonNull ImageView iconView,
      @NonNull LinearLayout containerLayout, @NonNull FrameLayout frameLayout,
      @NonNull MaterialRadioButton radioButton, @NonNull TextView titleView,
      @NonNull TextView subtitleView, @NonNull TextView dateView, @NonNull TextView timeView,
      @NonNull TextView priceView, @NonNull TextView discountView, @NonNull TextView statusView,
      @NonNull TextView hintView, @NonNull ChooseTimeView chooseTimeView) {
    this.rootView = rootView;
    this.button = button;
    this.checkBox = checkBox;
    this.firstCardView = firstCardView;
    this.secondCardView = secondCardView;
    this.iconView = iconView;
    this.containerLayout = containerLayout;
    this.frameLayout = frameLayout;
    this.radioButton = radioButton;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.dateView = dateView;
    this.timeView = timeView;
    this.priceView = priceView;
    this.discountView = discountView;
    this.statusView = statusView;
    this.hintView = hintView;
    this.chooseTimeView = chooseTimeView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseTimeItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Each lookup searches the child subtrees of rootView. The labelled block lets every failure
    // share one throw path, which reads the id assigned last.
    missingId: {
      id = R.id.button_25;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.check_box_6;
      MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.first_card_view;
      MaterialCardView firstCardView = ViewBindings.findChildViewById(rootView, id);
      if (firstCardView == null) {
        break missingId;
      }

      id = R.id.second_card_view;
      MaterialCardView secondCardView = ViewBindings.findChildViewById(rootView, id);
      if (secondCardView == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.container_layout;
      LinearLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.frame_layout_4;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.radio_button_3;
      MaterialRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.subtitle_view;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // dateView is looked up under R.id.price_text_2, so the layout must give that id to the view
      // this field is meant to hold.
      id = R.id.price_text_2;
      TextView dateView = ViewBindings.findChildViewById(rootView, id);
      if (dateView == null) {
        break missingId;
      }

      id = R.id.time_view;
      TextView timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      id = R.id.price_view_2;
      TextView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.discount_view;
      TextView discountView = ViewBindings.findChildViewById(rootView, id);
      if (discountView == null) {
        break missingId;
      }

      id = R.id.status_view;
      TextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.hint_view;
      TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      // findChildViewById returns its result through a generic cast, so a view of another class
      // under this id fails with ClassCastException at this assignment instead of taking the
      // missing-view path.
      id = R.id.choose_time_view;
      ChooseTimeView chooseTimeView = ViewBindings.findChildViewById(rootView, id);
      if (chooseTimeView == null) {
        break missingId;
      }

      return new ChooseTimeItemBinding(rootView, button, checkBox, firstCardView, secondCardView,
          iconView, containerLayout, frameLayout, radioButton, titleView, subtitleView, dateView,
          timeView, priceView, discountView, statusView, hintView, chooseTimeView);
    }
    // Reached only through a break, so id still holds the lookup that returned null. For example,
    // a layout without hint_view fails after fifteen successful lookups, and that id's name
    // appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ChooseTimeItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null parent and no attach flag adds the layout's views to parent, so
    // each call adds another set of item views to it; bind then finds them among parent's
    // children.
    inflater.inflate(R.layout.choose_time_item, parent);
    return ChooseTimeItemBinding.bind(parent);
  }
}
