/*
 * Creates and binds the comparisons list screen: two RecyclerViews, a fragment container and an
 * EmptyView. Unlike the other bindings shown, it can inflate its own layout. Both inflate forms
 * first create the view tree, optionally attach it to a parent, then pass the new root to bind.
 * bind requires all four views and throws a NullPointerException naming the first one it cannot
 * find.
 */
package ua.com.eldera.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.EmptyView;

/**
 * Holds the views of layout fragment_comparisons.
 */
public final class FragmentComparisonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * rvComparisons and list are separate RecyclerViews under different ids, and both are required.
   */
  @NonNull
  public final RecyclerView rvComparisons;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final EmptyView vEmpty;

  private FragmentComparisonsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvComparisons, @NonNull FrameLayout fragmentContainer, @NonNull RecyclerView list, @NonNull EmptyView vEmpty) {
    this.rootView = rootView;
    this.rvComparisons = rvComparisons;
    this.fragmentContainer = fragmentContainer;
    this.list = list;
    this.vEmpty = vEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout parameters from a parent
   * container.
   */
  @NonNull
  public static FragmentComparisonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentComparisonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. This keeps the returned view the layout's own root,
    // which bind expects, and leaves adding to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_comparisons, parent, false);
    // parent must be non-null whenever attachToParent is true, because it is used directly here.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attachment, so a missing view throws only after the root has
    // already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentComparisonsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      // Checks run in the order rv_comparisons, fragment_container, list, v_empty; with both lists
      // missing, the error names rv_comparisons.
      id = R.id.rv_comparisons;
      RecyclerView rvComparisons = ViewBindings.findChildViewById(rootView, id);
      if (rvComparisons == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.v_empty;
      EmptyView vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      // Reached only when all four views were found; the root is cast to LinearLayout only at this
      // point.
      return new FragmentComparisonsBinding((LinearLayout) rootView, rvComparisons, fragmentContainer, list, vEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
