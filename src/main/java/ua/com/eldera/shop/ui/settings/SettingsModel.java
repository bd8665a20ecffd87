/*
 * Holds two language strings, the app's current one and the one picked on screen, and reports the
 * system locale's language. saveLanguage writes a value under the "language" preference key.
 * loadRetailInfo forwards the request parameters to ApiManager, whose answer arrives as a
 * RetailResponse through the callback.
 */
package ua.com.eldera.shop.ui.settings;

import java.util.HashMap;

import ua.com.eldera.shop.api.ApiCallback;
import ua.com.eldera.shop.managers.ApiManager;
import ua.com.eldera.shop.manager.PreferencesManager;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.ui.base.BaseModel;
import ua.com.eldera.shop.utils.ActivityUtils;

public class SettingsModel extends BaseModel {

	private String mAppLanguage;
	private String mSelectedLanguage;

	public String getAppLanguage() {
		return mAppLanguage;
	}

	public void setAppLanguage(String appLanguage) {
		mAppLanguage = appLanguage;
	}

	public String getSelectedLanguage() {
		return mSelectedLanguage;
	}

	public void setSelectedLanguage(String selectedLanguage) {
		mSelectedLanguage = selectedLanguage;
	}

	public String getSystemLanguage() {
		return ActivityUtils.getLocale().getLanguage();
	}

	public void saveLanguage(String value) {
		PreferencesManager.getInstance().putString("language", value);
	}

	public void loadRetailInfo(HashMap<String, Object> param, ApiCallback<RetailResponse> callback){
		ApiManager.getInstance().getRetailInfo(param, callback);
	}
}
