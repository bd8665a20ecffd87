/*
 * Binds a checkout information screen rooted at a CoordinatorLayout. It gives typed access to
 * three column layouts, a list, a header text, a locality chooser, three title views, a state
 * view, and spacer and separator views. bind casts the root, then resolves twelve children by id
 * in sequence; the first missing one ends the block and its resource name is reported in a
 * NullPointerException. bind is the only factory here, so the view must already be inflated.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.CheckoutInfoTitleView;
import ua.com.eldera.shop.ui.view.ChooseLocalityView;
import ua.com.eldera.shop.ui.view.StateView;

@SuppressWarnings("all")
public final class CheckoutInfoBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The root under a second name; both fields point to the object cast at the start of bind.
   */
  @NonNull
  public final CoordinatorLayout coordinatorRoot;

  @NonNull
  public final LinearLayout firstColumn;

  @NonNull
  public final CheckoutInfoTitleView infoTitleOne;

  @NonNull
  public final CheckoutInfoTitleView infoTitleThree;

  @NonNull
  public final CheckoutInfoTitleView infoTitleTwo;

  @NonNull
  public final LinearLayout secondColumn;

  @NonNull
  public final ChooseLocalityView localityView;

  /**
   * Filled from the rcvContent id.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Filled from view_separate, and distinct from spacerView, which comes from view_spacer.
   */
  @NonNull
  public final View separatorView;

  @NonNull
  public final View spacerView;

  @NonNull
  public final StateView stateView;

  @NonNull
  public final LinearLayout thirdColumn;

  /**
   * Filled from the headerText id.
   */
  @NonNull
  public final TextView titleText;

  private CheckoutInfoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorRoot, @NonNull LinearLayout firstColumn,
      @NonNull LinearLayout secondColumn, @NonNull LinearLayout thirdColumn,
      @NonNull RecyclerView recyclerView, @NonNull TextView titleText,
      @NonNull ChooseLocalityView localityView, @NonNull View spacerView,
      @NonNull CheckoutInfoTitleView infoTitleOne, @NonNull CheckoutInfoTitleView infoTitleTwo,
      @NonNull StateView stateView, @NonNull View separatorView,
      @NonNull CheckoutInfoTitleView infoTitleThree) {
    this.rootView = rootView;
    this.coordinatorRoot = coordinatorRoot;
    this.firstColumn = firstColumn;
    this.secondColumn = secondColumn;
    this.thirdColumn = thirdColumn;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.localityView = localityView;
    this.spacerView = spacerView;
    this.infoTitleOne = infoTitleOne;
    this.infoTitleTwo = infoTitleTwo;
    this.stateView = stateView;
    this.separatorView = separatorView;
    this.infoTitleThree = infoTitleThree;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckoutInfoBinding bind(@NonNull View rootView) {
    // The root is taken by cast because findChildViewById searches only descendants. A root that
    // is not a CoordinatorLayout throws ClassCastException here, before any missing-view check.
    CoordinatorLayout coordinatorRoot = (CoordinatorLayout) rootView;

    int id;
    missingId: {
      id = R.id.first_column;
      LinearLayout firstColumn = ViewBindings.findChildViewById(rootView, id);
      if (firstColumn == null) {
        break missingId;
      }

      id = R.id.second_column;
      LinearLayout secondColumn = ViewBindings.findChildViewById(rootView, id);
      if (secondColumn == null) {
        break missingId;
      }

      id = R.id.third_column;
      LinearLayout thirdColumn = ViewBindings.findChildViewById(rootView, id);
      if (thirdColumn == null) {
        break missingId;
      }

      // rcvContent and headerText feed recyclerView and titleText; the remaining lookups use
      // snake_case ids.
      id = R.id.rcvContent;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.headerText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.view_locality;
      ChooseLocalityView localityView = ViewBindings.findChildViewById(rootView, id);
      if (localityView == null) {
        break missingId;
      }

      id = R.id.view_spacer;
      View spacerView = ViewBindings.findChildViewById(rootView, id);
      if (spacerView == null) {
        break missingId;
      }

      // The three title views come from view_title_one, view_title_two and view_title_three.
      // infoTitleThree is looked up last, after stateView and separatorView.
      id = R.id.view_title_one;
      CheckoutInfoTitleView infoTitleOne = ViewBindings.findChildViewById(rootView, id);
      if (infoTitleOne == null) {
        break missingId;
      }

      id = R.id.view_title_two;
      CheckoutInfoTitleView infoTitleTwo = ViewBindings.findChildViewById(rootView, id);
      if (infoTitleTwo == null) {
        break missingId;
      }

      id = R.id.view_state;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.view_separate;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = R.id.view_title_three;
      CheckoutInfoTitleView infoTitleThree = ViewBindings.findChildViewById(rootView, id);
      if (infoTitleThree == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which mirrors the lookup order rather
      // than the field order. Swapping two arguments of the same type, such as the LinearLayout
      // columns, would still compile but bind the wrong views.
      return new CheckoutInfoBinding((CoordinatorLayout) rootView, coordinatorRoot, firstColumn,
          secondColumn, thirdColumn, recyclerView, titleText, localityView, spacerView,
          infoTitleOne, infoTitleTwo, stateView, separatorView, infoTitleThree);
    }
    // If, say, view_state is absent, the nine earlier lookups have succeeded, id holds
    // R.id.view_state, and the message carries that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
