/*
 * Binds the pickup list fragment's search field, list and not-found label, and forwards each text
 * change of the search field to onCityTextChanged. The watcher is kept together with its view so
 * unbind can remove it. unbind clears the fields and may run only once.
 */
package ua.com.eldera.shop.ui.fragment.checkout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.R;

public class DeliveryPickupListFragment_ViewBinding<T extends DeliveryPickupListFragment> implements Unbinder {
  protected T target;

  private View branchView;
  private TextWatcher branchTextWatcher;

  @UiThread
  public DeliveryPickupListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The search field is looked up as a plain view and then cast, so the same view both fills
    // vBranch and receives the watcher.
    view = Utils.findRequiredView(source, R.id.et_branch, "field 'vBranch' and method 'onCityTextChanged'");
    target.vBranch = Utils.castView(view, R.id.et_branch, "field 'vBranch'", MaterialEditText.class);
    branchView = view;
    branchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged forwards, passing the whole current text; the other two callbacks do
        // nothing.
        target.onCityTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    };
    ((TextView) view).addTextChangedListener(branchTextWatcher);
    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_branches, "field 'vRecyclerView'", RecyclerView.class);
    target.vNotFound = Utils.findRequiredViewAsType(source, R.id.tv_not_found, "field 'vNotFound'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vBranch = null;
    target.vRecyclerView = null;
    target.vNotFound = null;

    ((TextView) branchView).removeTextChangedListener(branchTextWatcher);
    branchTextWatcher = null;
    branchView = null;

    this.target = null;
  }
}
