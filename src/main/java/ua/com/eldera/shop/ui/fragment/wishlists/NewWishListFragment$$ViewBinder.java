package ua.com.eldera.shop.ui.fragment.wishlists;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.MaterialButton;

/**
 * Binds the form's three views by id and routes save-button clicks to onSaveClick. Every lookup is
 * required, so a layout missing one of these ids fails at bind time.
 */
public class NewWishListFragment$$ViewBinder<T extends ua.com.eldera.shop.ui.fragment.wishlists.NewWishListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.et_title, "field 'vTitle'");
    target.vTitle = (MaterialEditText) finder.castView(view, R.id.et_title, "field 'vTitle'");
    view = (View) finder.findRequiredView(source, R.id.cb_is_default, "field 'vIsDefault'");
    target.vIsDefault = (CheckBox) finder.castView(view, R.id.cb_is_default, "field 'vIsDefault'");
    view = (View) finder.findRequiredView(source, R.id.b_save, "field 'vSave' and method 'onSaveClick'");
    target.vSave = (MaterialButton) finder.castView(view, R.id.b_save, "field 'vSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSaveClick();
      }
    });
  }

  /**
   * Drops the view references so the fragment keeps no views after its layout is gone.
   */
  @Override public void unbind(T target) {
    target.vTitle = null;
    target.vIsDefault = null;
    target.vSave = null;
  }
}
