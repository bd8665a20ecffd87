/*
 * Inflates a fixed layout for the accessories tab. It has no arguments, handlers or state, so it
 * is always created empty.
 */
package ua.com.eldera.shop.ui.fragment.goods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;

/**
 * The accessories tab of a goods item that has none.
 */
public class GoodsNoAccessoriesFragment extends BaseFragmentNew {

    /**
     * No arguments are set, so recreation needs nothing to restore.
     */
    public static GoodsNoAccessoriesFragment newInstance() {
        return new GoodsNoAccessoriesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_no_accessories, container, false);
    }
}
