/*
 * Gives typed access to the yes and no buttons and the message text of the age confirmation
 * layout. It can inflate fragment_confirm_age itself, with or without a parent, and then hands the
 * new root to bind. bind looks the three views up in order and throws if one is missing.
 */
package ua.com.eldera.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout fragment_confirm_age.
 */
public final class FragmentConfirmAgeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bYes;

  @NonNull
  public final MaterialButton bNo;

  @NonNull
  public final TextView message;

  private FragmentConfirmAgeBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton bYes,
      @NonNull MaterialButton bNo, @NonNull TextView message) {
    this.rootView = rootView;
    this.bYes = bYes;
    this.bNo = bNo;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmAgeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmAgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // Attaching is left to the next lines, so the same root View goes to bind either way.
    View root = inflater.inflate(R.layout.fragment_confirm_age, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfirmAgeBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.b_yes;
      MaterialButton bYes = ViewBindings.findChildViewById(rootView, id);
      if (bYes == null) {
        break missingId;
      }

      id = R.id.b_no;
      MaterialButton bNo = ViewBindings.findChildViewById(rootView, id);
      if (bNo == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new FragmentConfirmAgeBinding((LinearLayout) rootView, bYes, bNo, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
