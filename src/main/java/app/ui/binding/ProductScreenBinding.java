/*
 * Binds a product screen rooted in a CoordinatorLayout, exposing 24 public fields: buttons, cards,
 * text views, paging and tab widgets, an error view and a nested EmptyStateBinding for an included
 * sub-layout. bind runs 23 id lookups in a fixed order, sets container to the root itself, and
 * hands the included view to EmptyStateBinding.bind so the nested binding is built in the same
 * pass. The first null lookup stops everything and becomes a NullPointerException naming its id; a
 * returned binding has every field filled.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

import ua.com.eldera.shop.ui.view.ErrorView;

public final class ProductScreenBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ChipGroup chipGroup;

  /**
   * The same CoordinatorLayout as getRoot(): bind assigns it from rootView rather than by id.
   */
  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final MaterialCardView firstCard;

  @NonNull
  public final MaterialCardView secondCard;

  /**
   * Must already exist in the layout when bind runs; bind only stores the reference and adds no
   * fragment to it.
   */
  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ImageView image;

  /**
   * Holds a nested binding built from the included view found by id, rather than that view itself.
   */
  @NonNull
  public final EmptyStateBinding includedState;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Barrier is a ConstraintLayout helper; bind still requires it to exist under this id like any
   * other child.
   */
  @NonNull
  public final Barrier barrierTop;

  @NonNull
  public final Barrier barrierBottom;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView oldPriceText;

  @NonNull
  public final TextView discountText;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final TextView reviewText;

  @NonNull
  public final TextView deliveryText;

  @NonNull
  public final TextView stockText;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final View divider;

  @NonNull
  public final ViewPager2 pager;

  private ProductScreenBinding(@NonNull CoordinatorLayout rootView, @NonNull Button button,
      @NonNull ChipGroup chipGroup, @NonNull CoordinatorLayout container,
      @NonNull MaterialCardView firstCard, @NonNull MaterialCardView secondCard,
      @NonNull FragmentContainerView fragmentContainer, @NonNull ImageView image,
      @NonNull EmptyStateBinding includedState, @NonNull NestedScrollView scrollView,
      @NonNull Barrier barrierTop, @NonNull Barrier barrierBottom, @NonNull TabLayout tabLayout,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView priceText,
      @NonNull TextView oldPriceText, @NonNull TextView discountText, @NonNull TextView ratingText,
      @NonNull TextView reviewText, @NonNull TextView deliveryText, @NonNull TextView stockText,
      @NonNull ErrorView errorView, @NonNull View divider, @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.button = button;
    this.chipGroup = chipGroup;
    this.container = container;
    this.firstCard = firstCard;
    this.secondCard = secondCard;
    this.fragmentContainer = fragmentContainer;
    this.image = image;
    this.includedState = includedState;
    this.scrollView = scrollView;
    this.barrierTop = barrierTop;
    this.barrierBottom = barrierBottom;
    this.tabLayout = tabLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.oldPriceText = oldPriceText;
    this.discountText = discountText;
    this.ratingText = ratingText;
    this.reviewText = reviewText;
    this.deliveryText = deliveryText;
    this.stockText = stockText;
    this.errorView = errorView;
    this.divider = divider;
    this.pager = pager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Takes an already inflated view; nothing is inflated or attached here, so rootView must be the
   * root of the matching layout.
   */
  @NonNull
  public static ProductScreenBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id.
    int id;
    missingId: {
      id = 2131362315;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131362547;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      // No lookup here; the cast runs after button and chipGroup are found, so a root that is not
      // a CoordinatorLayout but has those two fails with ClassCastException at this point.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = 2131362643;
      MaterialCardView firstCard = ViewBindings.findChildViewById(rootView, id);
      if (firstCard == null) {
        break missingId;
      }

      id = 2131362660;
      MaterialCardView secondCard = ViewBindings.findChildViewById(rootView, id);
      if (secondCard == null) {
        break missingId;
      }

      id = 2131362862;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = 2131363219;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131363325;
      // Typed as a plain View because only its presence is checked here; the view goes to
      // EmptyStateBinding.bind below.
      View includedState = ViewBindings.findChildViewById(rootView, id);
      if (includedState == null) {
        break missingId;
      }
      // If EmptyStateBinding.bind throws, the exception leaves this method unchanged, and the
      // lookups from scrollView onward never run.
      EmptyStateBinding binding_includedState = EmptyStateBinding.bind(includedState);

      id = 2131363633;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131363918;
      Barrier barrierTop = ViewBindings.findChildViewById(rootView, id);
      if (barrierTop == null) {
        break missingId;
      }

      id = 2131363919;
      Barrier barrierBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierBottom == null) {
        break missingId;
      }

      id = 2131364084;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = 2131364116;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364234;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131364235;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = 2131364255;
      TextView oldPriceText = ViewBindings.findChildViewById(rootView, id);
      if (oldPriceText == null) {
        break missingId;
      }

      id = 2131364289;
      TextView discountText = ViewBindings.findChildViewById(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      id = 2131364445;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = 2131364446;
      TextView reviewText = ViewBindings.findChildViewById(rootView, id);
      if (reviewText == null) {
        break missingId;
      }

      id = 2131364467;
      TextView deliveryText = ViewBindings.findChildViewById(rootView, id);
      if (deliveryText == null) {
        break missingId;
      }

      // Example: if every view up to deliveryText is present but this one is not, id stays at this
      // value and the thrown message names this view's resource, not any earlier one.
      id = 2131364503;
      TextView stockText = ViewBindings.findChildViewById(rootView, id);
      if (stockText == null) {
        break missingId;
      }

      id = 2131364587;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = 2131364603;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Last of the 23 lookups; only after it succeeds does control reach the constructor.
      id = 2131364696;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter list exactly; many neighbours
      // share type TextView, so a swap would still compile and put text in the wrong view.
      return new ProductScreenBinding((CoordinatorLayout) rootView, button, chipGroup, container,
          firstCard, secondCard, fragmentContainer, image, binding_includedState, scrollView,
          barrierTop, barrierBottom, tabLayout, titleText, subtitleText, priceText, oldPriceText,
          discountText, ratingText, reviewText, deliveryText, stockText, errorView, divider, pager);
    }
    // getResourceName runs only on this failure path, so a successful bind costs no name lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
