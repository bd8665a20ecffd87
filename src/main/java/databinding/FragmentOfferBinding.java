/*
 * Wraps an inflated view tree with a LinearLayout root and exposes a ViewPager2, a TabLayout and
 * an OfferBottomBarView. bind checks the three ids in the order pager, tabs, offer_v_bottom_bar
 * and stops at the first absent one, throwing with that id's resource name. Only when all three
 * exist does it build the holder, whose final fields are set once and never re-pointed.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.OfferBottomBarView;

/**
 * Holds the views of layout fragment_offer.
 */
public final class FragmentOfferBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final OfferBottomBarView offerVBottomBar;

  private FragmentOfferBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 pager,
      @NonNull TabLayout tabs, @NonNull OfferBottomBarView offerVBottomBar) {
    this.rootView = rootView;
    this.pager = pager;
    this.tabs = tabs;
    this.offerVBottomBar = offerVBottomBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOfferBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.offer_v_bottom_bar;
      OfferBottomBarView offerVBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (offerVBottomBar == null) {
        break missingId;
      }

      return new FragmentOfferBinding((LinearLayout) rootView, pager, tabs, offerVBottomBar);
    }
    // Example: if both tabs and offer_v_bottom_bar are absent, the block breaks at tabs, so id
    // holds R.id.tabs and the message ends with a name of the form package:id/tabs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
