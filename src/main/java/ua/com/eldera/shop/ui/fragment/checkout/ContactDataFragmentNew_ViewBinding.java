/*
 * Connects ContactDataFragmentNew's annotated fields and click handlers to the views of its
 * inflated layout. The constructor looks up each required view by id, assigns the eight view
 * fields and attaches three debounced click listeners that call the fragment's handlers. unbind
 * reverses this by nulling the fields and detaching the listeners, and a second call throws.
 */
package ua.com.eldera.shop.ui.fragment.checkout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.R;

public class ContactDataFragmentNew_ViewBinding<T extends ContactDataFragmentNew> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View view2131755316;

  private View view2131755280;

  private View view2131755319;

  @UiThread
  public ContactDataFragmentNew_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view or a view of the wrong type fails here, and the message string names the
    // field in that failure.
    target.vAuthLayout = Utils.findRequiredViewAsType(source, R.id.ll_auth, "field 'vAuthLayout'", LinearLayout.class);
    target.vCityTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vCityTitle'", TextView.class);
    target.vRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'vRegion'", TextView.class);
    target.vDistrict = Utils.findRequiredViewAsType(source, R.id.tv_district, "field 'vDistrict'", TextView.class);
    target.vName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'vName'", MaterialEditText.class);
    target.vPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'vPhone'", MaterialAutoCompleteTextView.class);
    target.vEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'vEmail'", MaterialEditText.class);
    target.vEmailDescription = Utils.findRequiredViewAsType(source, R.id.tv_email_description, "field 'vEmailDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_auth, "method 'onAuthClick'");
    view2131755316 = view;
    // The debouncing listener drops a repeated tap that comes in right after the first, so a
    // double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAuthClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_city, "method 'onCityClick'");
    view2131755280 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCityClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_continue, "method 'onContinueClick'");
    view2131755319 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onContinueClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vAuthLayout = null;
    target.vCityTitle = null;
    target.vRegion = null;
    target.vDistrict = null;
    target.vName = null;
    target.vPhone = null;
    target.vEmail = null;
    target.vEmailDescription = null;

    // Removing the listeners stops the views from holding references to the fragment through their
    // click handlers.
    view2131755316.setOnClickListener(null);
    view2131755316 = null;
    view2131755280.setOnClickListener(null);
    view2131755280 = null;
    view2131755319.setOnClickListener(null);
    view2131755319 = null;

    // Clearing target last makes any later unbind call throw.
    this.target = null;
  }
}
