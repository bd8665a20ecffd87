/*
 * Finds the three views in the fragment's layout and assigns them to its fields. It also connects
 * title text changes, checkbox changes and debounced save clicks to the fragment's handler
 * methods. unbind undoes each field assignment and each listener, so the views stop calling into
 * the fragment.
 */
package ua.com.eldera.shop.ui.wishlistaddedit;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.MaterialButton;

/**
 * Binding для WishListAddEditFragment
 */
public class WishListAddEditFragment_ViewBinding<T extends WishListAddEditFragment> implements Unbinder {
    protected T target;

    private View boundTitleView;
    private TextWatcher boundTitleWatcher;
    private View boundIsDefaultView;
    private View boundSaveView;


    @UiThread
    public WishListAddEditFragment_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // findRequiredView fails with this description if the id is not in the layout, and
        // castView does the same when the view has the wrong type.
        view = Utils.findRequiredView(source, R.id.et_title, "field 'vTitle' and method 'onTitleTextChanged'");
        target.vTitle = Utils.castView(view, R.id.et_title, "field 'vTitle'", MaterialEditText.class);
        boundTitleView = view;
        // Only onTextChanged forwards anything, and it passes the current text. The before and
        // after callbacks do nothing.
        boundTitleWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onTitleTextChanged(p0);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void afterTextChanged(Editable p0) {

            }
        };
        ((TextView) view).addTextChangedListener(boundTitleWatcher);
        view = Utils.findRequiredView(source, R.id.cb_is_default, "field 'vIsDefault' and method 'onIsDefaultOnCheckedChanged'");
        target.vIsDefault = Utils.castView(view, R.id.cb_is_default, "field 'vIsDefault'", AppCompatCheckBox.class);
        boundIsDefaultView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onIsDefaultOnCheckedChanged(p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.b_save, "field 'vSave' and method 'onSaveClick'");
        target.vSave = Utils.castView(view, R.id.b_save, "field 'vSave'", MaterialButton.class);
        boundSaveView = view;
        // The debouncing listener ignores clicks that arrive in quick succession, so one fast
        // double tap does not call onSaveClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A null target means unbind has already run, so a second call throws instead of touching
        // released views.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.vTitle = null;
        target.vIsDefault = null;
        target.vSave = null;

        ((TextView) boundTitleView).removeTextChangedListener(boundTitleWatcher);
        boundTitleWatcher = null;
        boundTitleView = null;
        ((CompoundButton) boundIsDefaultView).setOnCheckedChangeListener(null);
        boundIsDefaultView = null;
        boundSaveView.setOnClickListener(null);
        boundSaveView = null;

        // Clearing the target last is what the null check at the top depends on.
        this.target = null;
    }
}
