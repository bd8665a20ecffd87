/*
 * Binds the main_screen layout, whose views are placed straight into a parent container, so the
 * binding's root is that parent held as a plain View with no cast. inflate adds the layout's views
 * to the given parent and then binds against it; bind can also be called on any view that already
 * holds them. bind looks up ten views by id, plus one view whose contents go through
 * MainScreenContentBinding.bind. The first absent id ends the lookup with a NullPointerException
 * that names it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of the merged layout main_screen (its root is the parent it was merged into).
 */
public final class MainScreenBinding implements ViewBinding {
  /**
   * Typed as View, not as a layout class, because it is whatever container the caller supplied.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView rvFilters;

  @NonNull
  public final MaterialButton bRetry;

  @NonNull
  public final MaterialButton bApply;

  @NonNull
  public final MainScreenContentBinding contentBinding;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NestedScrollView nsvSorts;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RecyclerView rvSections;

  @NonNull
  public final MaterialButton secondaryButton;

  private MainScreenBinding(@NonNull View rootView, @NonNull RecyclerView rvFilters,
      @NonNull MaterialButton bRetry, @NonNull MaterialButton bApply,
      @NonNull MainScreenContentBinding contentBinding, @NonNull LinearLayout llEmpty,
      @NonNull AppBarLayout appBarLayout, @NonNull Toolbar toolbar,
      @NonNull NestedScrollView nsvSorts, @NonNull RadioGroup radioGroup,
      @NonNull RecyclerView rvSections, @NonNull MaterialButton secondaryButton) {
    this.rootView = rootView;
    this.rvFilters = rvFilters;
    this.bRetry = bRetry;
    this.bApply = bApply;
    this.contentBinding = contentBinding;
    this.llEmpty = llEmpty;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.nsvSorts = nsvSorts;
    this.radioGroup = radioGroup;
    this.rvSections = rvSections;
    this.secondaryButton = secondaryButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no attach flag here and parent is mandatory, because the inflated views are added
   * straight into it and parent then serves as the binding's root.
   */
  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because @NonNull is not enforced at run time. A null parent fails here
    // with the message parent, before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the result to parent. Its return value is ignored because
    // bind searches from parent.
    inflater.inflate(R.layout.main_screen, parent);
    return bind(parent);
  }

  @NonNull
  public static MainScreenBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.rv_filters;
      RecyclerView rvFilters = ViewBindings.findChildViewById(rootView, id);
      if (rvFilters == null) {
        break missingId;
      }

      id = R.id.b_retry;
      MaterialButton bRetry = ViewBindings.findChildViewById(rootView, id);
      if (bRetry == null) {
        break missingId;
      }

      id = R.id.b_apply;
      MaterialButton bApply = ViewBindings.findChildViewById(rootView, id);
      if (bApply == null) {
        break missingId;
      }

      // content_binding is looked up as a plain View and then passed to
      // MainScreenContentBinding.bind, which checks that view's own children.
      id = R.id.content_binding;
      View contentBinding = ViewBindings.findChildViewById(rootView, id);
      if (contentBinding == null) {
        break missingId;
      }
      // This runs before ll_empty and the later views are checked. A missing view inside the
      // nested layout, or a content_binding that is not a LinearLayout, therefore throws from the
      // nested bind, even if a later outer view is missing too.
      MainScreenContentBinding binding_contentBinding = MainScreenContentBinding.bind(contentBinding);

      id = R.id.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.nsv_sorts;
      NestedScrollView nsvSorts = ViewBindings.findChildViewById(rootView, id);
      if (nsvSorts == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.rv_sections;
      RecyclerView rvSections = ViewBindings.findChildViewById(rootView, id);
      if (rvSections == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      // rootView is stored as passed, with no cast, so any View that contains these ids is
      // accepted.
      return new MainScreenBinding(rootView, rvFilters, bRetry, bApply, binding_contentBinding,
          llEmpty, appBarLayout, toolbar, nsvSorts, radioGroup, rvSections, secondaryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
