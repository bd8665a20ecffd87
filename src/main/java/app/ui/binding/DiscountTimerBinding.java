/*
 * Binds a LinearLayout layout holding a DiscountInfoView and a TimerView, which are looked up by
 * R.id constants rather than raw numbers. bind checks the discount info view first and the timer
 * second. On the first missing one it throws a NullPointerException naming that id. The root is
 * cast only once both children exist.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

/**
 * Binding for a LinearLayout root holding a DiscountInfoView and a TimerView.
 */
public final class DiscountTimerBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull()
    private final android.widget.LinearLayout root;
    @androidx.annotation.NonNull()
    public final ua.com.eldera.shop.ui.view.DiscountInfoView discountInfo;
    @androidx.annotation.NonNull()
    public final ua.com.eldera.shop.ui.view.TimerView timer;
    
    private DiscountTimerBinding(@androidx.annotation.NonNull()
    android.widget.LinearLayout root, @androidx.annotation.NonNull()
    ua.com.eldera.shop.ui.view.DiscountInfoView discountInfo, @androidx.annotation.NonNull()
    ua.com.eldera.shop.ui.view.TimerView timer) {
        this.root = root;
        this.discountInfo = discountInfo;
        this.timer = timer;
    }

    @Override()
    @androidx.annotation.NonNull()
    public android.widget.LinearLayout getRoot() {
        return root;
    }

    @androidx.annotation.NonNull()
    public static DiscountTimerBinding bind(@androidx.annotation.NonNull()
    android.view.View rootView) {
        
        // id holds the last looked-up view id, reported if that view is missing
        int id;
        missingId: {
            // Referring to R.id ties the lookup to the resource name, so removing or renaming that
            // id breaks compilation instead of failing at bind time.
            id = R.id.discount_info;
            ua.com.eldera.shop.ui.view.DiscountInfoView discountInfo = ViewBindings.findChildViewById(rootView, id);
            if (discountInfo == null) {
                break missingId;
            }
            id = R.id.timer;
            // The lookup's return type is inferred from the variable. A view with this id that is
            // not a TimerView therefore fails with ClassCastException, not with the missing-view
            // message.
            ua.com.eldera.shop.ui.view.TimerView timer = ViewBindings.findChildViewById(rootView, id);
            if (timer == null) {
                break missingId;
            }

            return new DiscountTimerBinding((android.widget.LinearLayout) rootView, discountInfo, timer);
        }
        // If the timer is missing, id holds R.id.timer here, because it was reassigned just before
        // that lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
