package ua.com.eldera.shop.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The first app's button that opens the catalogue under the main screen's lists (MainFragment
 * shows it once the lists have loaded and handles its click).
 */
public class CatalogButton extends AppCompatButton {

    public CatalogButton(Context context) {
        super(context);
    }

    public CatalogButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
