/*
 * Connects a ProfileFragment to its inflated layout: the constructor looks up the name and email
 * TextViews and the two wrapper LinearLayouts by id, requiring each to exist with the given type,
 * stores them in the fragment's fields and wires the logout button to logoutClick. unbind reverses
 * this once, nulling the fields and detaching the click listener, and throws if called again.
 */
package ua.com.eldera.shop.ui.fragment.profile;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class ProfileFragment_ViewBinding<T extends ProfileFragment> implements Unbinder {
    protected T target;

    private View viewLogout;

    @UiThread
    public ProfileFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.text_view_name, "field 'mNameTextView'", TextView.class);
        target.mEmailTextView = Utils.findRequiredViewAsType(source, R.id.text_view_email, "field 'mEmailTextView'", TextView.class);
        target.mPhonesWrapper = Utils.findRequiredViewAsType(source, R.id.phones_wrapper, "field 'mPhonesWrapper'", LinearLayout.class);
        target.mCitiesWrapper = Utils.findRequiredViewAsType(source, R.id.cities_wrapper, "field 'mCitiesWrapper'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.b_logout, "method 'logoutClick'");
        viewLogout = view;
        // DebouncingOnClickListener drops clicks that come too soon after one it has just handled,
        // so a double tap starts logout only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.logoutClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target doubles as the still-bound flag; it is set to null at the end of unbind, so a
        // second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mNameTextView = null;
        target.mEmailTextView = null;
        target.mPhonesWrapper = null;
        target.mCitiesWrapper = null;

        viewLogout.setOnClickListener(null);
        viewLogout = null;

        this.target = null;
    }
}
