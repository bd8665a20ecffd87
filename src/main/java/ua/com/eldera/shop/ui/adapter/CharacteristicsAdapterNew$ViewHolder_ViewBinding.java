/*
 * Binds one characteristic row of a CharacteristicsAdapterNew.ViewHolder: a LinearLayout holding a
 * title text and a value text, all three required, so a row layout missing any of them fails when
 * the holder is bound.
 */
package ua.com.eldera.shop.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;


import ua.com.eldera.shop.R;

public class CharacteristicsAdapterNew$ViewHolder_ViewBinding<T extends CharacteristicsAdapterNew.ViewHolder> implements Unbinder {
  protected T target;

  public CharacteristicsAdapterNew$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    // The quoted text names the field in the error raised for a missing id or a view of the wrong
    // type.
    view = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = Utils.castView(view, R.id.layout, "field 'layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.text_title, "field 'textTitle'");
    target.textTitle = Utils.castView(view, R.id.text_title, "field 'textTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_value, "field 'textValue'");
    target.textValue = Utils.castView(view, R.id.text_value, "field 'textValue'", TextView.class);
  }

  @Override public void unbind() {
    target.layout = null;
    target.textTitle = null;
    target.textValue = null;
  }
}
