/*
 * Attaches the city field, results list, progress bar and not-found label to a
 * ChooseCityFragmentNew and forwards each text change in the city field to its onCityTextChanged
 * method. The watcher and its view are kept in fields so unbind can detach the same instance;
 * unbind works once and throws if called again.
 */
package ua.com.eldera.shop.ui.fragment.checkout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.R;

public class ChooseCityFragmentNew_ViewBinding<T extends ChooseCityFragmentNew> implements Unbinder {
  protected T target;

  private View cityView;
  private TextWatcher cityTextWatcher;

  @UiThread
  public ChooseCityFragmentNew_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field and the text handler. castView then checks that the
    // view is a MaterialEditText.
    view = Utils.findRequiredView(source, R.id.et_city, "field 'vCity' and method 'onCityTextChanged'");
    target.vCity = Utils.castView(view, R.id.et_city, "field 'vCity'", MaterialEditText.class);
    cityView = view;
    // Only onTextChanged forwards anything, passing the field's full current text. The other two
    // callbacks do nothing.
    cityTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onCityTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(cityTextWatcher);
    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_cities, "field 'vRecyclerView'", RecyclerView.class);
    target.vProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'vProgressBar'", ProgressBar.class);
    target.vNotFound = Utils.findRequiredViewAsType(source, R.id.tv_not_found, "field 'vNotFound'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vCity = null;
    target.vRecyclerView = null;
    target.vProgressBar = null;
    target.vNotFound = null;

    ((TextView) cityView).removeTextChangedListener(cityTextWatcher);
    cityTextWatcher = null;
    cityView = null;

    this.target = null;
  }
}
