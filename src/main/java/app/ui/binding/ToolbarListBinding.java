/*
 * Binds a screen made of an app bar with a toolbar, a RecyclerView, a NestedScrollView with a
 * RadioGroup, an empty-state LinearLayout with a retry button, apply and reset buttons, and an
 * included loader overlay bound through ViewFiltersLoaderBinding. bind resolves ten ids in field
 * order, delegating the include to its own binding, and returns the whole set or throws naming the
 * first missing id. inflate adds the layout into a given parent and binds that parent, so the root
 * held is the parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import ua.com.eldera.shop.R;

/**
 * Holds the views of layout view_filters.
 */
public final class ToolbarListBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RecyclerView rvFilters;

  @NonNull
  public final NestedScrollView nsvSorts;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final Button bRetry;

  @NonNull
  public final Button bApply;

  @NonNull
  public final Button bReset;

  @NonNull
  public final ViewFiltersLoaderBinding includedContent;

  private ToolbarListBinding(@NonNull View rootView,
      @NonNull AppBarLayout appBar,
      @NonNull Toolbar toolbar,
      @NonNull RecyclerView rvFilters,
      @NonNull NestedScrollView nsvSorts,
      @NonNull RadioGroup radioGroup,
      @NonNull LinearLayout llEmpty,
      @NonNull Button bRetry,
      @NonNull Button bApply,
      @NonNull Button bReset,
      @NonNull ViewFiltersLoaderBinding includedContent) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.toolbar = toolbar;
    this.rvFilters = rvFilters;
    this.nsvSorts = nsvSorts;
    this.radioGroup = radioGroup;
    this.llEmpty = llEmpty;
    this.bRetry = bRetry;
    this.bApply = bApply;
    this.bReset = bReset;
    this.includedContent = includedContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarListBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Ten lookups share this block; each break leaves id at the one that failed, so with both
    // b_apply and b_reset missing the message names b_apply, the earlier of the two.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.rv_filters;
      RecyclerView rvFilters = ViewBindings.findChildViewById(rootView, id);
      if (rvFilters == null) {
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

      id = R.id.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.b_retry;
      Button bRetry = ViewBindings.findChildViewById(rootView, id);
      if (bRetry == null) {
        break missingId;
      }

      id = R.id.b_apply;
      Button bApply = ViewBindings.findChildViewById(rootView, id);
      if (bApply == null) {
        break missingId;
      }

      id = R.id.b_reset;
      Button bReset = ViewBindings.findChildViewById(rootView, id);
      if (bReset == null) {
        break missingId;
      }

      id = R.id.included_content;
      // The include is first found as a plain View; only its presence is checked here, and
      // ViewFiltersLoaderBinding.bind then checks the loader inside it and casts its root to
      // FrameLayout.
      View includedContentView = ViewBindings.findChildViewById(rootView, id);
      if (includedContentView == null) {
        break missingId;
      }
      ViewFiltersLoaderBinding includedContent = ViewFiltersLoaderBinding.bind(includedContentView);

      // The root stays a plain View, so unlike the LinearLayout bindings no root cast can fail
      // here.
      return new ToolbarListBinding((View) rootView, appBar, toolbar, rvFilters, nsvSorts, radioGroup, llEmpty, bRetry, bApply, bReset, includedContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ToolbarListBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A null parent fails fast with the name parent; the layout is inflated straight into it, and
    // the parent is what bind searches and later returns from getRoot.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why bind is given
    // parent rather than a separate layout root.
    inflater.inflate(R.layout.view_filters, parent);
    return bind(parent);
  }
}
