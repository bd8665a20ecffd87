package ua.com.eldera.shop.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import ua.com.eldera.shop.R;

/**
 * Looks up the three holder views by id. A missing id fails in findRequiredView with the field
 * named in the message.
 */
public class CharacteristicsAdapterNew$ViewHolder$$ViewBinder<T extends CharacteristicsAdapterNew.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.text_title, "field 'textTitle'");
    target.textTitle = finder.castView(view, R.id.text_title, "field 'textTitle'");
    view = finder.findRequiredView(source, R.id.text_value, "field 'textValue'");
    target.textValue = finder.castView(view, R.id.text_value, "field 'textValue'");
  }

  /**
   * Nulls the fields so the holder drops its references to the views.
   */
  @Override public void unbind(T target) {
    target.layout = null;
    target.textTitle = null;
    target.textValue = null;
  }
}
