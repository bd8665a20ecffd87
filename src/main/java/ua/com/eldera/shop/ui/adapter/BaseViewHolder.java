/*
 * Binds the annotated view fields of subclasses to the given view at construction.
 */
package ua.com.eldera.shop.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

public abstract class BaseViewHolder {
    public BaseViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
