/*
 * Binds the image and progress-wheel fields of a LoadableImageView by id and type when
 * constructed; unbind nulls both fields and the target, and throws if called again.
 */
package ua.com.eldera.shop.ui.widget;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;

import ua.com.eldera.shop.R;

public class LoadableImageView_ViewBinding<T extends LoadableImageView> implements Unbinder {
  protected T target;

  @UiThread
  public LoadableImageView_ViewBinding(T target, View source) {
    this.target = target;

    target.vImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'vImage'", ImageView.class);
    target.vProgressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'vProgressWheel'", ProgressWheel.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vImage = null;
    target.vProgressWheel = null;

    this.target = null;
  }
}
