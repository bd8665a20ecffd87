/*
 * Keeps a flag telling whether the captcha was already shown, and passes captcha text to
 * ApiManager for validation, with the result delivered through the given callback.
 */
package ua.com.eldera.shop.ui.model;

import ua.com.eldera.shop.api.ApiCallback;
import ua.com.eldera.shop.managers.ApiManager;
import ua.com.eldera.shop.ui.base.BaseModel;

public class CaptchaModel extends BaseModel {

	private boolean mAlreadyShowed;

	public boolean getAlreadyShowed() {
		return mAlreadyShowed;
	}

	public void setAlreadyShowed(boolean alreadyShowed) {
		mAlreadyShowed = alreadyShowed;
	}

	public void validateCaptcha(String captcha, ApiCallback callback) {
		ApiManager.getInstance().validateCaptcha(captcha, callback);
	}
}
