/*
 * Binds item_history, whose only named child is an included block bound through
 * ItemHistoryContentBinding. bind finds the content view, hands it to that class's bind and stores
 * the nested binding. The title, duration and status views are then reached as content.tvTitle and
 * so on.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_history.
 */
public final class ItemHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ItemHistoryContentBinding content;

  private ItemHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull ItemHistoryContentBinding content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // If any view is missing inside the included block, the nested bind throws, and its message
      // names that inner id rather than content.
      ItemHistoryContentBinding binding_content = ItemHistoryContentBinding.bind(content);

      return new ItemHistoryBinding((LinearLayout) rootView, binding_content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
