/*
 * Gives typed access to the city layout: a ChooseLocalityView under a LinearLayout root. The
 * inflate overloads create the view tree and pass its root to bind, which finds the
 * ChooseLocalityView by id and constructs the binding. If that view cannot be found, bind throws a
 * NullPointerException naming the id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.ChooseLocalityView;

/**
 * Holds the views of layout city.
 */
public final class CityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChooseLocalityView vChooseCity;

  private CityBinding(@NonNull LinearLayout rootView, @NonNull ChooseLocalityView vChooseCity) {
    this.rootView = rootView;
    this.vChooseCity = vChooseCity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards keeps root pointing at this
    // layout's root rather than the parent. bind needs that root because it casts it to
    // LinearLayout.
    View root = inflater.inflate(R.layout.city, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CityBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.v_choose_city;
      ChooseLocalityView vChooseCity = ViewBindings.findChildViewById(rootView, id);
      if (vChooseCity == null) {
        break missingId;
      }

      // Construction happens only once the lookup has produced a non-null view. The cast then
      // requires the root to be a LinearLayout.
      return new CityBinding((LinearLayout) rootView, vChooseCity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
