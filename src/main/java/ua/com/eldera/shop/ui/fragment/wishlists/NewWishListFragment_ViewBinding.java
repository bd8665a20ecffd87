/*
 * Wires NewWishListFragment to its layout: it sets the title field, the default checkbox and the
 * save button from the given view by id. Taps on the save button go to the fragment's onSaveClick,
 * and unbind clears the three fields.
 */
package ua.com.eldera.shop.ui.fragment.wishlists;

import android.view.View;
import android.widget.CheckBox;
import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.MaterialButton;

public class NewWishListFragment_ViewBinding<T extends ua.com.eldera.shop.ui.fragment.wishlists.NewWishListFragment> implements Unbinder {
  protected T target;

  public NewWishListFragment_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    view = (View) Utils.findRequiredView(source, R.id.et_title, "field 'vTitle'");
    target.vTitle = Utils.castView(view, R.id.et_title, "field 'vTitle'", MaterialEditText.class);
    view = (View) Utils.findRequiredView(source, R.id.cb_is_default, "field 'vIsDefault'");
    target.vIsDefault = Utils.castView(view, R.id.cb_is_default, "field 'vIsDefault'", CheckBox.class);
    view = (View) Utils.findRequiredView(source, R.id.b_save, "field 'vSave' and method 'onSaveClick'");
    target.vSave = Utils.castView(view, R.id.b_save, "field 'vSave'", MaterialButton.class);
    // Butter Knife's DebouncingOnClickListener drops further clicks until the main thread has
    // moved on, so a double tap on save calls onSaveClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSaveClick();
      }
    });
  }

  @Override public void unbind() {
    target.vTitle = null;
    target.vIsDefault = null;
    target.vSave = null;
  }
}
