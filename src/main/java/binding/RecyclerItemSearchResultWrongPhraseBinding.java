/*
 * Binds a search-result row whose root is a FrameLayout holding one text view. The static bind
 * looks that text view up by id below the root and throws when it is absent.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout recycler_item__search_result_wrong_phrase.
 */
public final class RecyclerItemSearchResultWrongPhraseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvWrongPhrase;

  private RecyclerItemSearchResultWrongPhraseBinding(@NonNull FrameLayout rootView, @NonNull TextView tvWrongPhrase) {
    this.rootView = rootView;
    this.tvWrongPhrase = tvWrongPhrase;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerItemSearchResultWrongPhraseBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Only one lookup runs, so reaching the throw means tv_wrong_phrase was not found below the
    // root.
    missingId: {
      id = R.id.tv_wrong_phrase;
      TextView tvWrongPhrase = ViewBindings.findChildViewById(rootView, id);
      if (tvWrongPhrase == null) {
        break missingId;
      }

      // Both the lookup and the cast must succeed, so a root that is not a FrameLayout throws
      // ClassCastException here.
      return new RecyclerItemSearchResultWrongPhraseBinding((FrameLayout) rootView, tvWrongPhrase);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
