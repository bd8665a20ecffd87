/*
 * Binds a tab whose LinearLayout root holds a RecyclerView list and an EmptyView placeholder. bind
 * locates the list, then the empty view, by id and returns a binding holding both, or throws
 * naming the first one missing; a root of any other class fails at the cast with
 * ClassCastException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.EmptyView;

/**
 * Holds the views of layout fragment_offer_tab_questions.
 */
public final class FragmentOfferTabQuestionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView vList;

  @NonNull
  public final EmptyView vEmpty;

  private FragmentOfferTabQuestionsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView vList, @NonNull EmptyView vEmpty) {
    this.rootView = rootView;
    this.vList = vList;
    this.vEmpty = vEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOfferTabQuestionsBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Lookups run in field order, so when vList and v_empty are both absent the message names
    // vList; each break leaves id at the failed lookup.
    missingId: {
      id = R.id.vList;
      RecyclerView vList = ViewBindings.findChildViewById(rootView, id);
      if (vList == null) {
        break missingId;
      }

      id = R.id.v_empty;
      EmptyView vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }

      return new FragmentOfferTabQuestionsBinding((LinearLayout) rootView, vList, vEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
