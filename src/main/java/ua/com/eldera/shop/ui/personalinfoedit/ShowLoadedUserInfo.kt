package ua.com.eldera.shop.ui.personalinfoedit

/**
 * Only delegates to showUserInfo, with no request or model reset.
 */
internal suspend fun PersonalInfoEditPresenter.showLoadedUserInfo() = showUserInfo()
