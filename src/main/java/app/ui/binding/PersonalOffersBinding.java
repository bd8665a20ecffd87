/*
 * Binds a FrameLayout-rooted screen that holds a RecyclerView, a PersonalOffersEmptyView and a
 * StateView, each exposed as a public final field. bind looks up the three children in a fixed
 * order, stops at the first one that is absent and throws with its resource name. Otherwise it
 * builds the instance through the private constructor. The public frameLayout field and the
 * private root returned by getRoot are the same object, because both come from rootView.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.ui.view.StateView;
import ua.com.eldera.shop.ui.view.empty.PersonalOffersEmptyView;

public final class PersonalOffersBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final PersonalOffersEmptyView personalOffersEmptyView;

    @NonNull
    public final StateView stateView;

    private PersonalOffersBinding(@NonNull FrameLayout rootLayout,
      @NonNull RecyclerView recyclerView, @NonNull FrameLayout frameLayout,
      @NonNull PersonalOffersEmptyView personalOffersEmptyView, @NonNull StateView stateView) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.frameLayout = frameLayout;
        this.personalOffersEmptyView = personalOffersEmptyView;
        this.stateView = stateView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static PersonalOffersBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first required view that is missing.
        int id;
        missingId: {
            id = 2131363815;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // This cast comes after the RecyclerView lookup. A missing list is reported first, but
            // if the list is present and the root is not a FrameLayout, this line throws
            // ClassCastException before the other two lookups run.
            FrameLayout frameLayout = (FrameLayout) rootView;

            id = 2131364587;
            PersonalOffersEmptyView personalOffersEmptyView = ViewBindings.findChildViewById(rootView, id);
            if (personalOffersEmptyView == null) {
                break missingId;
            }

            id = 2131364651;
            // The generic lookup result is cast on assignment. A view under this ID that is not a
            // StateView therefore throws ClassCastException instead of being reported as missing.
            StateView stateView = ViewBindings.findChildViewById(rootView, id);
            if (stateView == null) {
                break missingId;
            }

            return new PersonalOffersBinding((FrameLayout) rootView, recyclerView, frameLayout,
                personalOffersEmptyView, stateView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
