/*
 * Drives the personal info screen: it loads the user's profile and saved cards through the model
 * and keeps them there, sends each field edit back as a named parameter, and tells the view what
 * to draw. The model holds the shared state: userInfo, userCards and dateName. showDate must run
 * before onDateSet, because it records which date field the picked value belongs to. Results are
 * handled per ApiResult case, with network errors and failures mapped to toasts, messages or
 * sign-out.
 */
package ua.com.eldera.shop.ui.personalinfo

import java.util.Calendar

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.y0

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.model.params.DateParam
import ua.com.eldera.shop.api.model.params.NamedParam
import ua.com.eldera.shop.api.model.params.UserTitleParam
import ua.com.eldera.shop.api.response.result.CheckoutOrdersResult
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.ui.base.BasePresenter

class PersonalInfoPresenter(
	model: PersonalInfoModel = PersonalInfoModel(),
	backgroundDispatcher: CoroutineDispatcher = y0.a()
) : BasePresenter<PersonalInfoModel, PersonalInfoView>(model, backgroundDispatcher) {

	/**
	 * Runs setUserInfo in its own coroutine with the "no_bank_cards" flag, so callers don't wait
	 * for the request.
	 */
	private fun setNotSaveUserCards(isChecked: Boolean) = launch { setUserInfo(isChecked = NamedParam("no_bank_cards", isChecked)) }

	internal suspend fun loadUserCards() {
		executeScoped {
			// When beginLoading returns false for this key, the call ends without touching the
			// view or the model.
			if (!beginLoading("LOADING_CARDS")) return@executeScoped
			view?.showLoading()
			val result = model.loadUserCards()
			endLoading("LOADING_CARDS")
			view?.hideLoading()
			when (result) {
				is ApiResult.Success -> {
					// Caching the cards lets onCardsExpandClick skip the fetch while the list is
					// non-empty.
					model.setUserCards(result.data.records)
					showUserCards()
				}
				is ApiResult.NetworkError -> view?.showToast(R.string.common_no_internet)
				is ApiResult.Failure -> showMessage(R.string.request_failure)
			}
		}
	}

	internal suspend fun loadUserInfo() {
		executeScoped {
			// While a load is running, this only shows progress and sends no second request.
			if (isLoading()) {
				view?.setProgressVisible(true)
				return@executeScoped
			}
			showLoadingIndicator()
			val result = model.loadUserInfo()
			hideLoadingIndicator()
			when (result) {
				is ApiResult.Success -> {
					// Expects at least one record; first() throws on an empty list.
					val userInfo = result.data.records.first().also {
						model.userInfo = it
						model.saveUserInfo(it)
					}
					// Matched ignoring case, and only for a non-empty email; emailStatus must then
					// be non-null.
					if (userInfo.email.isNotEmpty() && "unconfirmed".equals(userInfo.emailStatus!!, true)) {
						view?.showUnconfirmedEmail(userInfo.email)
					}
					showDetailsFilled()
					showDetails()
				}
				is ApiResult.NetworkError -> handleNetworkError()
				is ApiResult.Failure -> when (result.code) {
					-1 -> handleAuthError()
					else -> onSignOutClick()
				}
			}
		}
	}

	internal suspend fun setUserInfo(
		userTitleParam: UserTitleParam? = null,
		email: String? = null,
		date: NamedParam<DateParam>? = null,
		checkedId: NamedParam<Int>? = null,
		checkedIds: NamedParam<List<Int>>? = null,
		isChecked: NamedParam<Boolean>? = null
	) {
		executeScoped {
			// Every caller in this class fills exactly one of the optional parameters.
			val result = model.loadUserDetailRecords(userTitleParam, email, date, checkedId, checkedIds, isChecked)
			if (result is ApiResult.Success) {
				// search language
				result.data.find { "user_language".equals(it.name, true) }?.let { language ->
					language.values.find { it.id == language.selectedId }?.let { value ->
						model.setLanguage(
							if ("ru".equals(value.name, true)) "ru"
							else "uk"
						)
					}
					// Runs whenever the language record exists, even if no value matched
					// selectedId.
					view?.refreshLanguage()
				}
			}
		}
	}

	internal suspend fun showDetails() = executeBackground {
		view?.showDetails(model.userInfo)
	}

	internal suspend fun showDetailsFilled() = executeBackground {
		view?.showDetailsFilled(model.userInfo)
	}

	internal suspend fun showUserCards() = executeScoped {
		// An empty list shows the no-cards state instead of an empty card list.
		if (model.userCards.isEmpty()) view?.showNoCards()
		else view?.showCards(model.userCards)
	}

	override fun load() {
		if (model.isLoggedIn()) {
			// These launches draw whatever model.userInfo holds now, and loadUserInfo draws again
			// after a successful fetch.
			launch { loadUserInfo() }
			launch { showDetailsFilled() }
			launch { showDetails() }

			view?.setPremiumHidden(!model.config.premiumAvailable)
			view?.setCardsVisible()
		} else {
			view?.showLoginRequired()
		}
	}

	fun onChangePasswordEvent(oldPassword: String, newPassword: String) = launch {
		if (isLoading()) return@launch
		showLoadingIndicator()
		val result = model.changePassword(oldPassword, newPassword)
		hideLoadingIndicator()
		when (result) {
			is ApiResult.Success -> if (result.data.changed) {
				model.saveRefreshToken(result.data.refreshToken)
				showMessage(R.string.personal_info_change_password_success)
			} else {
				showMessage(R.string.personal_info_error_change_password)
			}
			is ApiResult.NetworkError -> handleNetworkError()
			is ApiResult.Failure -> if (result.message.isEmpty()) {
				showMessage(R.string.request_failure)
			} else {
				showError(result.message)
			}
		}
	}

	fun onCheckBoxClick(name: String, value: Boolean) = launch { setUserInfo(isChecked = NamedParam(name, value)) }

	fun onCheckBoxGroup(name: String, checkedValues: List<Int>) = launch { setUserInfo(checkedIds = NamedParam(name, checkedValues)) }

	fun onComboBoxClick(name: String, id: Int) = launch { setUserInfo(checkedId = NamedParam(name, id)) }

	fun onConfirmEmailClick() = launch {
		if (isLoading()) return@launch
		view?.setProgressVisible(true)
		val result = model.resendConfirmEmail()
		hideLoadingIndicator()
		when (result) {
			is ApiResult.Success -> view?.showConfirmMessage(result.data.message)
			is ApiResult.NetworkError -> handleNetworkError()
			is ApiResult.Failure -> showMessage(R.string.request_failure)
		}
	}

	fun showDate(name: String, date: UserInfo.Detail.Record.Date) {
		var day = date.day
		var month = date.month
		var year = date.year
		// A day of 0 means unset, so the picker opens on today; Calendar.MONTH is zero-based.
		if (date.day == 0) {
			val c = Calendar.getInstance()
			day = c[Calendar.DAY_OF_MONTH]
			month = c[Calendar.MONTH]
			year = c[Calendar.YEAR]
		}

		model.dateName = name
		view?.showDatePicker(day, month, year)
	}

	fun onDateSet(date: Long) = launch {
		setUserInfo(date = NamedParam(model.dateName, DateParam(date)))
	}

	fun onDeleteCardConfirmed(card: CheckoutOrdersResult.Order.Tranzzo.Card) = launch {
		// The card is dropped locally and the list redrawn before deleteUserCard runs, and its
		// result is not read here.
		model.userCards.remove(card)
		showUserCards()
		model.deleteUserCard(card.id)
	}

	fun showUserTitle() {
		view?.showUserTitle(model.userInfo)
	}

	fun onCardsExpandClick() = launch {
		when {
			model.userCards.isEmpty() -> loadUserCards()
			else -> showUserCards()
		}
	}

	fun onNotSaveCardsClick(checked: Boolean) {
		when {
			// Turning the flag on while cards are saved asks for confirmation first; unchecking
			// it, or having no cards, sends it straight away.
			model.userCards.isEmpty() || !checked -> setNotSaveUserCards(checked)
			else -> view?.showNotSaveCardsDialog()
		}
	}

	fun onNotSaveCardsConfirmed() = launch {
		// This doesn't wait for the request, so the list is cleared and redrawn at once.
		setNotSaveUserCards(true)
		model.userCards.clear()
		showUserCards()
	}

	fun onSignOutClick() = launch {
		// Sign-out is skipped while loading; tokens, user info and the Facebook session are
		// cleared before going to login.
		if (isLoading()) return@launch
		model.clearTokens()
		model.clearUserInfo()
		model.logOutFacebook()
		view?.showSignedOut()
		view?.navigateToLogin()
	}
}
