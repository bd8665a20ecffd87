/*
 * Contract for views that show a loading state or an error message.
 */
package ua.com.eldera.shop.ui.base;

import androidx.annotation.StringRes;

public interface BaseMvpView {

    void showLoading(boolean show);

    void showLoading(@StringRes int strId);

    void showError(String text);

}
