/*
 * Binds a filter screen rooted at a CoordinatorLayout to four child views: a chip group, a search
 * input, an apply button and a result text. The static bind method looks the children up in order
 * and throws a NullPointerException naming the first absent id; otherwise it calls the private
 * constructor, so every field of a returned binding is non-null. The root is exposed twice,
 * through getRoot and through the contentLayout field, and both hold the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;

import ua.com.eldera.shop.R;

public final class FilterChipsBinding implements ViewBinding {
    private final CoordinatorLayout rootView;

    public final CoordinatorLayout contentLayout;

    public final ChipGroup filterChips;

    public final Button applyButton;

    public final TextInputEditText searchInput;

    public final TextView resultText;

    /**
     * Parameter order differs from field order: the chip group comes before contentLayout and the
     * search input before the button, and bind must follow this parameter order.
     */
    private FilterChipsBinding(
            final CoordinatorLayout rootView,
            final ChipGroup filterChips,
            final CoordinatorLayout contentLayout,
            final TextInputEditText searchInput,
            final Button applyButton,
            final TextView resultText
    ) {
        this.rootView = rootView;
        this.filterChips = filterChips;
        this.contentLayout = contentLayout;
        this.searchInput = searchInput;
        this.applyButton = applyButton;
        this.resultText = resultText;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FilterChipsBinding bind(@NonNull final View rootView) {
        final int id;
        findViews: {
            final ChipGroup filterChips = ViewBindings.findChildViewById(rootView, R.id.chips_filter);
            if (filterChips != null) {
                // The root is cast only after the chip group is found; a root of another type
                // throws ClassCastException here rather than reporting a missing view.
                final CoordinatorLayout contentLayout = (CoordinatorLayout) rootView;
                final TextInputEditText searchInput = ViewBindings.findChildViewById(rootView, R.id.edittext_search);
                if (searchInput != null) {
                    final Button applyButton = ViewBindings.findChildViewById(rootView, R.id.button_apply);
                    if (applyButton != null) {
                        final TextView resultText = ViewBindings.findChildViewById(rootView, R.id.text_result);
                        if (resultText != null) {
                            // Passes contentLayout, the already cast root, as both the rootView
                            // and the contentLayout argument.
                            return new FilterChipsBinding(
                                    contentLayout,
                                    filterChips,
                                    contentLayout,
                                    searchInput,
                                    applyButton,
                                    resultText
                            );
                        }
                        id = R.id.text_result;
                    } else {
                        id = R.id.button_apply;
                    }
                } else {
                    id = R.id.edittext_search;
                }
            } else {
                id = R.id.chips_filter;
            }
            // Only the first missing id is reported: a layout lacking both edittext_search and
            // button_apply names only edittext_search, since the button lookup is never reached.
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
            );
        }
    }
}
