/*
 * Holds typed references to the views of a gallery item whose root is a ConstraintLayout: a card,
 * image views, tabs, a pager, labels, a tag and a divider. bind resolves each child by numeric id
 * in a fixed sequence, and the first null result ends the search with a NullPointerException
 * naming the missing id's resource. Only when all lookups succeed does it cast the root and call
 * the private constructor, which stores the references as given. getRoot returns that cast root;
 * nothing else is kept.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import ua.com.eldera.shop.ui.view.NestedScrollableHost;
import ua.com.eldera.shop.ui.view.TagView;

public final class GalleryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView favoriteView;

  @NonNull
  public final TextView counterView;

  @NonNull
  public final ImageView photoView;

  @NonNull
  public final ImageView zoomInView;

  @NonNull
  public final ImageView zoomOutView;

  @NonNull
  public final NestedScrollableHost nestedHost;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TagView tagView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView titleView;

  /**
   * Typed as plain View, so bind accepts any view class found under its id.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final ViewPager2 pagerView;

  @NonNull
  public final ImageView shareView;

  /**
   * Parameter order differs from the order the fields are declared in. Five parameters are
   * ImageView and three are TextView, so the call in bind must follow this signature; a swap would
   * compile but bind the wrong views.
   */
  private GalleryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardView, @NonNull NestedScrollableHost nestedHost,
      @NonNull ImageView photoView, @NonNull ImageView zoomInView, @NonNull ImageView zoomOutView,
      @NonNull ImageView favoriteView, @NonNull ImageView shareView,
      @NonNull FrameLayout frameLayout, @NonNull TabLayout tabLayout, @NonNull TextView titleView,
      @NonNull TextView subtitleView, @NonNull TextView counterView, @NonNull View dividerView,
      @NonNull TagView tagView, @NonNull ViewPager2 pagerView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.nestedHost = nestedHost;
    this.photoView = photoView;
    this.zoomInView = zoomInView;
    this.zoomOutView = zoomOutView;
    this.favoriteView = favoriteView;
    this.shareView = shareView;
    this.frameLayout = frameLayout;
    this.tabLayout = tabLayout;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.counterView = counterView;
    this.dividerView = dividerView;
    this.tagView = tagView;
    this.pagerView = pagerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root is cast only in the return statement. A missing child is therefore reported before a
   * root that is not a ConstraintLayout, which would throw ClassCastException.
   */
  @NonNull
  public static GalleryItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with id set to that view's id.
    int id;
    missingId: {
      // id is set before each lookup so it still names the failing view after a break; if
      // zoomOutView is absent, id is 2131363203 when the throw runs.
      id = 2131362630;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = 2131363107;
      NestedScrollableHost nestedHost = ViewBindings.findChildViewById(rootView, id);
      if (nestedHost == null) {
        break missingId;
      }

      id = 2131363146;
      ImageView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = 2131363202;
      ImageView zoomInView = ViewBindings.findChildViewById(rootView, id);
      if (zoomInView == null) {
        break missingId;
      }

      id = 2131363203;
      ImageView zoomOutView = ViewBindings.findChildViewById(rootView, id);
      if (zoomOutView == null) {
        break missingId;
      }

      id = 2131363204;
      ImageView favoriteView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteView == null) {
        break missingId;
      }

      id = 2131363290;
      ImageView shareView = ViewBindings.findChildViewById(rootView, id);
      if (shareView == null) {
        break missingId;
      }

      id = 2131363337;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = 2131364083;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = 2131364147;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131364309;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = 2131364310;
      TextView counterView = ViewBindings.findChildViewById(rootView, id);
      if (counterView == null) {
        break missingId;
      }

      id = 2131364620;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = 2131364654;
      TagView tagView = ViewBindings.findChildViewById(rootView, id);
      if (tagView == null) {
        break missingId;
      }

      // This is the final lookup; passing it means all fifteen children are non-null.
      id = 2131364693;
      ViewPager2 pagerView = ViewBindings.findChildViewById(rootView, id);
      if (pagerView == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, not the order of the field
      // declarations.
      return new GalleryItemBinding((ConstraintLayout) rootView, cardView, nestedHost, photoView,
          zoomInView, zoomOutView, favoriteView, shareView, frameLayout, tabLayout, titleView,
          subtitleView, counterView, dividerView, tagView, pagerView);
    }
    // Reached only after a break; the resource name of the last assigned id goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
