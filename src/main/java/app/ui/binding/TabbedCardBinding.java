/*
 * Binds a MaterialCardView root holding a ProgressBar, a TabLayout and a
 * WrapContentHeightViewPager. bind casts the root to card first, then finds the three children by
 * numeric id in order. It either throws with the first absent id's resource name or builds the
 * instance; card and getRoot refer to the same view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import ua.com.eldera.shop.ui.widget.WrapContentHeightViewPager;

public final class TabbedCardBinding implements ViewBinding {
    private final @NonNull MaterialCardView rootView;

    /**
     * Set from the root by a cast, not by a lookup, so it is the same object as rootView.
     */
    public final @NonNull MaterialCardView card;

    public final @NonNull ProgressBar progressBar;

    public final @NonNull TabLayout tabLayout;

    public final @NonNull WrapContentHeightViewPager viewPager;

    private TabbedCardBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView card,
            @NonNull ProgressBar progressBar, @NonNull TabLayout tabLayout,
            @NonNull WrapContentHeightViewPager viewPager) {
        this.rootView = rootView;
        this.card = card;
        this.progressBar = progressBar;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    public @NonNull MaterialCardView getRoot() {
        return rootView;
    }

    public static @NonNull TabbedCardBinding bind(@NonNull View rootView) {
        // Cast before any lookup, so a root of another type throws ClassCastException before any
        // child is searched.
        MaterialCardView card = (MaterialCardView) rootView;

        // Each lookup stores its id first, so the error names the first missing view.
        int id;
        missingId: {
            id = 2131363690;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = 2131364082;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = 2131364692;
            WrapContentHeightViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The second cast repeats the first on the same object, so it cannot fail here.
            return new TabbedCardBinding((MaterialCardView) rootView, card, progressBar, tabLayout,
                    viewPager);
        }
        // For example, with the ProgressBar and TabLayout present but no view pager, id holds the
        // third id and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
