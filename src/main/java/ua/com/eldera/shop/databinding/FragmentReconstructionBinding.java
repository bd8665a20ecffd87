/*
 * Finds the text view and close button of the fragment_reconstruction layout by resource id and
 * keeps them, with the root, in final fields. The static bind method is the only way to build an
 * instance. It checks text before b_close, passes both views to the private constructor, and
 * throws a NullPointerException naming the first id it cannot find.
 */
package ua.com.eldera.shop.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_reconstruction.
 */
public final class FragmentReconstructionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView text;

  @NonNull
  public final MaterialButton bClose;

  private FragmentReconstructionBinding(@NonNull LinearLayout rootView, @NonNull TextView text,
      @NonNull MaterialButton bClose) {
    this.rootView = rootView;
    this.text = text;
    this.bClose = bClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReconstructionBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    // Because text is checked first, a layout missing both views reports text, not b_close.
    missingId: {
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.b_close;
      MaterialButton bClose = ViewBindings.findChildViewById(rootView, id);
      if (bClose == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the cast requires the root to be a LinearLayout.
      return new FragmentReconstructionBinding((LinearLayout) rootView, text, bClose);
    }
    // A full run returns inside the block, so this line runs only after a break, with id set to
    // the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
