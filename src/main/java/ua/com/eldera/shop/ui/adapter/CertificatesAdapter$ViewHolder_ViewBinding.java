/*
 * Connects a CertificatesAdapter.ViewHolder to its row views: the constructor finds the background
 * layout and the two text views by id in the source view and assigns them to the holder, failing
 * if any is absent, and unbind nulls those fields and the stored target.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class CertificatesAdapter$ViewHolder_ViewBinding<T extends CertificatesAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CertificatesAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.vBackground = Utils.findRequiredViewAsType(source, R.id.ll_background, "field 'vBackground'", LinearLayout.class);
    target.vCertificateTitle = Utils.findRequiredViewAsType(source, R.id.tv_certificate_title, "field 'vCertificateTitle'", TextView.class);
    target.vCertificate = Utils.findRequiredViewAsType(source, R.id.tv_certificate, "field 'vCertificate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vBackground = null;
    target.vCertificateTitle = null;
    target.vCertificate = null;

    this.target = null;
  }
}
