/*
 * Runs the sign-in, sign-up, Google/Facebook login and password-reminder flows of an authorization
 * screen, plus their follow-up steps: SMS code, captcha, phone, email, password and terms
 * acceptance. User actions store credentials and an authType string in fields. They then start one
 * of several request methods, which call ApiRepository in viewModelScope and use loadingType so
 * that only one request runs at a time. A status of "ok" saves the session, logs analytics, syncs
 * recents and user data, and navigates. Any other status goes to processSessionResult, which turns
 * the status string into one-shot Events or into error states on loginErrors and signUpErrors.
 * Follow-up methods rebuild their requests from the stored fields and lastSessionResult, so they
 * do nothing useful until an earlier action has set authType.
 */
package ua.com.eldera.shop.ui.auth

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.facebook.FacebookException
import app.ui.views.SingleLiveEvent
import app.ui.views.ValidationErrors
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.api.request.SessionRequest
import ua.com.eldera.shop.api.response.result.SessionResponse.SessionResult
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.AnalyticsManager
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.analytics.FirebaseEvent
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.repository.RecentRepository
import ua.com.eldera.shop.ui.auth.additional_data.AuthAdditionalDataViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.login.LoginViewModel

/**
 * Hilt injects the collaborators. savedStateHandle is read only during construction, for
 * sourceScreen, showPersonalInfoAfterSignUp, showSignUpTab, login and ARG_UTM_TAGS, and is not
 * kept.
 */
@HiltViewModel
class AuthViewModel @Inject constructor(
  private val userManager: UserManager,
  private val apiRepository: ApiRepository,
  private val configurationsManager: ConfigurationsManager,
  private val recentRepository: RecentRepository,
  private val analyticsManager: AnalyticsManager,
  private val appsFlyerClient: AppsFlyerClient,
  private val firebaseClient: FirebaseAnalyticsTracker,
  private val sessionManager: SessionManager,
  private val preferencesManager: PreferencesManager,
  savedStateHandle: SavedStateHandle
) : BaseViewModel() {

  companion object

  /**
   * NavigateToMain is a singleton object, so every navigation sends the same instance, while most
   * other events are new instances per send.
   */
  object NavigateToMain : Event

  /**
   * Sent by showCaptcha(); the token and client the UI obtains come back through onCaptchaResult.
   */
  class ShowCaptcha : Event

  /** When user enters wrong SMS code. */
  class ShowInvalidCode : Event

  /**
   * Sent at the start of every processSessionResult call and again after local validation errors
   * are posted.
   */
  class ClearErrors : Event

  /**
   * Sent for the "need_captcha" status and for remind-password failure code 1305.
   */
  class ShowNeedCaptchaDialog : Event

  /** Shows dialog requesting user e-mail. */
  class ShowNeedEmailDialog : Event

  /** Shows dialog requesting user phone. */
  class ShowNeedPhoneDialog : Event

  /** Fills the login input. */
  class ShowLoginInput(val login: String) : Event

  /** Fills the password input. */
  class ShowPasswordInput(val password: String) : Event

  /**
   * Posted to signUpErrors by onActivated. Each rule is null when configurationsManager.poland is
   * null, and polandFlag carries polandTermsShown, which becomes true once acceptPolandRules has
   * been called.
   */
  class ShowPolandRules(
    val terms: Configurations.Poland.Rule?,
    var marketing: Configurations.Poland.Rule?,
    var policy: Configurations.Poland.Rule?,
    val polandFlag: Boolean
  ) : Event

  /** Triggers Android flow for requesting access to Facebook account. */
  data class AttemptSignInByFacebook(val permissions: List<String>) : Event

  /** Triggers Android flow for requesting Google account credentials. */
  class AttemptSignInByGoogle : Event

  /** Shows dialog with a message. */
  data class ShowAlert(val message: String) : Event

  /** Shows dialog with a message from resources. */
  data class ShowAlertRes(@StringRes val resId: Int) : Event

  /** User was already connected. */
  data class ShowAlreadyBindDialog(val email: String) : Event

  /** User can continue social authenticate process. */
  data class ShowAuthAdditionalDataFragment(
    val data: SessionResult.AdditionalData
  ) : Event

  /** User cannot continue until he accept terms of user agreement. */
  data class ShowNeedAcceptTermsDialog(val message: String) : Event

  /** Requests SMS-code of entered phone. */
  data class ShowNeedCodeDialog(
    @StringRes val titleResId: Int,
    val phone: String,
    val triesLeft: Int,
    val nextTryAfterTime: Long
  ) : Event

  /** When user needs to confirm connection through your e-mail. */
  data class ShowNeedPasswordDialog(val email: String) : Event

  /** User cannot register account with phone since it's already registered. */
  data class ShowPhoneAlreadyRegisteredDialog(val phone: String) : Event

  /** Requests your credentials for password recovery. */
  data class ShowRemindPasswordDialog(val login: String) : Event

  /** User cannot register account with phone or e-mail since it's already registered. */
  data class ShowUserAlreadyRegisteredDialog(
    val login: String,
    val fieldPhone: Boolean
  ) : Event

  /** Transforms between authorization responses or pure errors to UI actions. */
  private fun processSessionResult(result: SessionResult) {
    // These locals are assigned only inside the branches that use them, so no branch reads a value
    // left over from another.
    var errors: ValidationErrors?
    var confirmationPhone: String?
    var confirmationBaseMessage: Int
    var tries: Int?
    sendEvent(ClearErrors())
    // A wrong code keeps the previous result, so the phone, triesLeft, phoneId and userId from the
    // "code_sent" response stay available to submitCode and resendCode.
    if (result.status != "invalid_code") {
      lastSessionResult = result
    }
    when (result.status) {
      "accept_terms" -> {
        // Here lastSessionResult is the result just stored, because the status is not
        // "invalid_code"; a null message becomes an empty dialog text.
        val message = lastSessionResult?.message ?: ""
        sendEvent(ShowNeedAcceptTermsDialog(message))
      }
      "social_error" -> {
        // authType is "facebook" or "google" only after signInWithFacebook or signInWithGoogle;
        // any other flow gets the default error text.
        when (authType) {
          "facebook" -> showMessageRes(R.string.dialog_error_facebook)
          "google" -> showMessageRes(R.string.dialog_error_google)
          else -> showMessageRes(R.string.error_default)
        }
      }
      "invalid_password" -> {
        // Every ValidationErrors built in this method uses the same constructor argument "phone";
        // the added key decides which field the form marks.
        errors = ValidationErrors("phone").apply { add("invalid_password") }
        loginErrorState.value = ShowErrors(errors)
      }
      "need_phone_number" -> {
        sendEvent(ShowNeedPhoneDialog())
      }
      "need_email" -> {
        sendEvent(ShowNeedEmailDialog())
      }
      "additional_data" -> {
        // If the response has no additionalData, nothing is shown. A locked account gets an alert
        // instead of the additional-data screen.
        lastSessionResult?.additionalData?.let {
          if (it.locked) {
            sendEvent(ShowAlertRes(R.string.error_account_locked))
          } else {
            sendEvent(ShowAuthAdditionalDataFragment(it))
          }
        }
      }
      "refresh_code" -> {
        sendEvent(ShowAlertRes(R.string.error_expired_code))
      }
      "need_password" -> {
        // The password dialog shows the sign-up email during sign-up and the stored login
        // otherwise; submitEmail sets both fields to the same value.
        confirmationPhone = if (authType == "sign_up") email else login
        sendEvent(ShowNeedPasswordDialog(confirmationPhone))
      }
      "need_captcha" -> {
        sendEvent(ShowNeedCaptchaDialog())
      }
      "limit_resend_code" -> {
        sendEvent(ShowAlertRes(R.string.hint_fast_resend_code))
      }
      "invalid_code" -> {
        sendEvent(ShowInvalidCode())
      }
      "invalid_user" -> {
        // During sign-up the error key follows result.field: "email" marks the email field, and
        // any other value, null included, marks the phone field. Other flows mark the login field
        // on the sign-in form.
        if (authType == "sign_up") {
          errors = ValidationErrors("phone").apply {
            if (result.field == "email") add("email") else add("phone")
          }
          signUpErrorState.value = ShowErrors(errors)
        } else {
          errors = ValidationErrors("phone").apply { add("login") }
          loginErrorState.value = ShowErrors(errors)
        }
      }
      "already_binded" -> {
        // Uses the same email-or-login choice as "need_password".
        confirmationPhone = if (authType == "sign_up") email else login
        sendEvent(ShowAlreadyBindDialog(confirmationPhone))
      }
      "user_blocked" -> {
        sendEvent(ShowAlertRes(R.string.error_account_locked))
      }
      "user_already_registered" -> {
        // For a known field, this shows the dialog, marks the field on the sign-up form and
        // pre-fills the sign-in login with the value entered at sign-up. An unknown field falls
        // back to the server message, or the default error when that message is empty.
        when (result.field) {
          "email" -> {
            sendEvent(ShowUserAlreadyRegisteredDialog(email, fieldPhone = false))
            errors = ValidationErrors("phone").apply { add("email_exist") }
            signUpErrorState.value = ShowErrors(errors)
            loginErrorState.value = ShowLoginInput(email)
          }
          "phone" -> {
            sendEvent(ShowUserAlreadyRegisteredDialog(phone, fieldPhone = true))
            errors = ValidationErrors("phone").apply { add("phone_exist") }
            signUpErrorState.value = ShowErrors(errors)
            loginErrorState.value = ShowLoginInput(phone)
          }
          else -> {
            val message = lastSessionResult?.message ?: ""
            if (message.isEmpty()) showMessageRes(R.string.error_default)
            else sendEvent(ShowAlert(message))
          }
        }
        // Runs for every field value, including the fallback branch, and posts an empty password
        // to the sign-in form.
        loginErrorState.value = ShowPasswordInput("")
      }
      "phone_already_registered" -> {
        sendEvent(ShowPhoneAlreadyRegisteredDialog(phone))
      }
      "code_sent", "timeout_resend_code" -> {
        confirmationBaseMessage = when (authType) {
          "sign_up" -> R.string.confirm_phone_base_registration
          else -> R.string.confirm_phone_base
        }
        // A missing phone becomes an empty string. nextTryAfter is multiplied by 1000 and added to
        // the current epoch millis; for example, 60 with a clock at 1,000,000 gives 1,060,000.
        // That absolute time is kept for resendCode.
        confirmationPhone = result.phone ?: ""
        tries = result.triesLeft
        nextTryAfterTime = result.nextTryAfter.times(1000) + System.currentTimeMillis()
        sendEvent(
          ShowNeedCodeDialog(
            confirmationBaseMessage, confirmationPhone,
            tries, nextTryAfterTime
          )
        )
      }
      else -> {
        // Unknown statuses show the server message, or the default error text when the message is
        // null or empty.
        val message = result.message
        if (message.isNullOrEmpty()) showMessageRes(R.string.error_default)
        else sendEvent(ShowAlert(message))
      }
    }
  }
  /* Variables */
  // Fields.
  private val sourceScreen: String = savedStateHandle["sourceScreen"] ?: ""
  /**
   * sourceScreen is passed to login analytics; this flag is read only by navigateAfterAuth, after
   * a sign-up.
   */
  private val showPersonalInfoAfterSignUp: Boolean = savedStateHandle["showPersonalInfoAfterSignUp"] ?: false
  private var login: String = ""
  /**
   * The values set in this class are "sign_in", "sign_up", "facebook", "google" and
   * "remind_password". While it is still empty, submitPhone, submitCode, submitAuthForm and
   * onCaptchaResult send nothing.
   */
  private var authType = ""
  private var socialToken = ""
  private var firstName = ""
  private var lastName = ""
  private var phone = ""
  private var email = ""
  private var password = ""
  /**
   * Set by onCaptchaResult and reused by signInWithCredentials. signInRequest and
   * submitAcceptTerms clear both after any Success response, whatever its status.
   */
  private var captchaToken: String? = null
  private var captchaClient: String? = null
  /**
   * Absolute epoch milliseconds, written when a "code_sent" or "timeout_resend_code" response
   * arrives.
   */
  private var nextTryAfterTime: Long = 0
  /**
   * Becomes true through acceptPolandRules and is reported to the form on the next onActivated.
   */
  private var polandTermsShown = false

  // Last response from the authorization service.
  private var lastSessionResult: SessionResult? = null

  // State properties.
  private var utmTags: UtmTags? = null
  /**
   * The two tab forms read these streams: the sign-in form gets errors, login and password
   * pre-fills, and the sign-up form gets errors and the rules. Only the read-only LiveData views
   * are public.
   */
  private val loginErrorState = SingleLiveEvent<Event>()
  val loginErrors: LiveData<Event?> = loginErrorState
  private val signUpErrorState = SingleLiveEvent<Event>()
  val signUpErrors: LiveData<Event?> = signUpErrorState
  /**
   * Position 0 is the sign-in tab and 1 the sign-up tab. Several methods change fields of the
   * current value in place rather than emitting a copy; request builders read those fields through
   * uiStateFlow.value.
   */
  private val uiStateFlow = MutableStateFlow(UiState())
  val uiState: LiveData<UiState> = uiStateFlow.asLiveData()

  /** UI state. */
  data class UiState(
    var position: Int = 0,
    var acceptTermsSignUp: Boolean? = null,
    var acceptMarketingSignUp: Boolean? = null
  )

  /* Methods */
  init {
    // A missing or false showSignUpTab argument leaves the sign-in tab selected.
    if (savedStateHandle["showSignUpTab"] ?: false) {
      uiStateFlow.value.position = 1
    }
    // Configurations are refreshed only when no session exists, in a coroutine that does not block
    // construction.
    viewModelScope.launch { if (!sessionManager.isAuthorized()) userManager.refreshConfigurations() }
    val initialLogin: String = savedStateHandle["login"] ?: ""
    // A pre-filled login is both stored, so sign-in retries can use it, and pushed to the sign-in
    // form.
    if (initialLogin.isNotEmpty()) {
      login = initialLogin
      loginErrorState.value = ShowLoginInput(initialLogin)
    }
    // With testFlag, both consents start as false instead of null, so any request built before the
    // user touches the checkboxes sends false.
    if (configurationsManager.testFlag) {
      uiStateFlow.value.acceptTermsSignUp = false
      uiStateFlow.value.acceptMarketingSignUp = false
    }
    // Kept for the screen-view logging in onTabSelected.
    utmTags = savedStateHandle["ARG_UTM_TAGS"]
  }

  /** Reacts to user clicks on Sign In tab title. */
  fun logSignInClick(sendLog: Boolean) {
    // The tab switch happens even when sendLog is false; only the Firebase click event depends on
    // it.
    uiStateFlow.update { it.copy(position = 0) }
    if (sendLog) {
      val event = FirebaseEvent("click_signin", "sign_in").content("phone").location("screen")
      firebaseClient.logFirebaseEvent(event)
    }
  }

  /** Reacts to user clicks on accept terms of check-box. */
  fun setAcceptTerms(value: Boolean) {
    // Read later when sign-up and additional-data requests are built, and checked by the testFlag
    // validation in signUpWithCredentials.
    uiStateFlow.value.acceptTermsSignUp = value
  }

  /** Reacts to user clicks on accept marketing information boolean. */
  fun setAcceptMarketing(value: Boolean) {
    uiStateFlow.value.acceptMarketingSignUp = value
  }

  /** Reacts to user clicks on accept terms of user agreement dialog. */
  fun onAcceptTermsClick() = submitAcceptTerms()

  fun showCaptcha() = sendEvent(ShowCaptcha())

  /** Sends sign in request and handles result. */
  private fun signInRequest(request: SessionRequest) {
    // Drops the call silently while another request is in flight, because every request method
    // sets BLOCKING until its response returns.
    if (loadingType != LoadingType.NONE) return

    viewModelScope.launch {
      loadingType = LoadingType.BLOCKING
      val result = apiRepository.signIn(request)
      // Loading is reset before the result is handled, so dialogs opened by processSessionResult
      // can start the next request straight away.
      loadingType = LoadingType.NONE
      when (result) {
        is ApiResult2.Success -> {
          val sessionResult = result.data
          captchaToken = null
          captchaClient = null
          if (sessionResult.status == "ok") {
            sessionManager.saveSession(sessionResult)
            // The method label comes from the stored login: an empty login is reported as "empty",
            // and a value matching no pattern as "unknown".
            analyticsManager.trackSelectedMethod(detectLoginType(login), sourceScreen)
            appsFlyerClient.logLogin(detectLoginType(login), sourceScreen)
            recentRepository.sync()
            userManager.refreshUserData()
            sendEvent(ShowToast(null, R.string.toast_login))
            // Password sign-in goes through navigateAfterAuth, while social sign-in sends
            // NavigateToMain directly.
            navigateAfterAuth()
          } else {
            analyticsManager.eventFailLogin(detectLoginType(login), sessionResult.status, true)
            processSessionResult(sessionResult)
          }
        }
        is ApiResult2.Failure -> showMessageRes(R.string.error_default)
        is ApiResult2.ConnectionError -> showMessageRes(R.string.error_no_connection)
      }
    }
  }

  /**
   * Same flow as signInRequest, but analytics uses authType as the method and the captcha fields
   * are left untouched.
   */
  private fun signInSocial(request: SessionRequest) {
    if (loadingType != LoadingType.NONE) return

    viewModelScope.launch {
      loadingType = LoadingType.BLOCKING
      val result = apiRepository.signInSocial(request)
      loadingType = LoadingType.NONE
      when (result) {
        is ApiResult2.Success -> {
          val sessionResponse = result.data
          if (sessionResponse.status == "ok") {
            sessionManager.saveSession(sessionResponse)
            analyticsManager.trackSelectedMethod(authType, sourceScreen)
            appsFlyerClient.logLogin(authType, sourceScreen)
            recentRepository.sync()
            userManager.refreshUserData()
            sendEvent(ShowToast(null, R.string.toast_login))
            sendEvent(NavigateToMain)
          } else {
            analyticsManager.eventFailLogin(authType, sessionResponse.status, true)
            processSessionResult(sessionResponse)
          }
        }
        is ApiResult2.Failure -> showMessageRes(R.string.error_default)
        is ApiResult2.ConnectionError -> showMessageRes(R.string.error_no_connection)
      }
    }
  }

  /**
   * The request is built inside the coroutine from the stored fields, and empty strings become
   * null. code is passed only by submitCode; onAdditionalDataResult, submitPassword and
   * submitAuthForm call this without it.
   */
  private fun signInSocialAdditionalData(code: String? = null) {
    if (loadingType != LoadingType.NONE) return

    viewModelScope.launch {
      loadingType = LoadingType.BLOCKING
      val request = SessionRequest(
        email = email.ifEmpty { null },
        phone = phone.ifEmpty { null },
        password = password.ifEmpty { null },
        socialToken = socialToken,
        code = code,
        firstName = firstName.ifEmpty { null },
        lastName = lastName.ifEmpty { null },
        socialNetwork = authType,
        acceptTerms = uiStateFlow.value.acceptTermsSignUp,
        acceptMarketing = uiStateFlow.value.acceptMarketingSignUp
      )
      val result = apiRepository.signInSocialAdditionalData(request)
      loadingType = LoadingType.NONE
      when (result) {
        is ApiResult2.Success -> {
          val sessionResponse = result.data
          if (sessionResponse.status == "ok") {
            sessionManager.saveSession(sessionResponse)
            analyticsManager.trackSelectedMethod(authType, sourceScreen)
            appsFlyerClient.logLogin(authType, sourceScreen)
            recentRepository.sync()
            userManager.refreshUserData()
            sendEvent(ShowToast(null, R.string.toast_login))
            sendEvent(NavigateToMain)
          } else {
            analyticsManager.eventFailLogin(authType, sessionResponse.status, true)
            processSessionResult(sessionResponse)
          }
        }
        is ApiResult2.Failure -> showMessageRes(R.string.error_default)
        is ApiResult2.ConnectionError -> showMessageRes(R.string.error_no_connection)
      }
    }
  }

  /**
   * Success logs the registration with the fixed method "phone_email", then calls
   * navigateAfterAuth, which can add the personal-info screen.
   */
  private fun signUpUser(request: SessionRequest) {
    if (loadingType != LoadingType.NONE) return

    viewModelScope.launch {
      loadingType = LoadingType.BLOCKING
      val result = apiRepository.signUp(request)
      loadingType = LoadingType.NONE
      when (result) {
        is ApiResult2.Success -> {
          val sessionResponse = result.data
          if (sessionResponse.status == "ok") {
            sessionManager.saveSession(sessionResponse)
            firebaseClient.logSignUp("phone_email")
            appsFlyerClient.logRegistration("phone_email")
            Logger.instance.log("onWebAnalyticsEvent old_auth: signup phone_email")
            recentRepository.sync()
            userManager.refreshUserData()
            sendEvent(ShowToast(null, R.string.toast_sign_up))
            navigateAfterAuth()
          } else {
            analyticsManager.eventFailSignUp("phone_email", sessionResponse.status, true)
            processSessionResult(sessionResponse)
          }
        }
        is ApiResult2.Failure -> showMessageRes(R.string.error_default)
        is ApiResult2.ConnectionError -> showMessageRes(R.string.error_no_connection)
      }
    }
  }

  /** Detects type of user entered login - email, phone or invalid. */
  private fun detectLoginType(value: String): String = when {
    // The order matters: the phone pattern is tested before the email pattern, so a value matching
    // both is reported as "phone".
    value.isEmpty() -> "empty"
    configurationsManager.validatePattern("user_phone", value) -> "phone"
    configurationsManager.validatePattern("email", value) -> "email"
    else -> "unknown"
  }

  /** Process navigation flow after successful authentication. */
  private fun navigateAfterAuth() {
    // Personal info follows only an authType of "sign_up" plus the saved-state flag. Sign-in and
    // terms acceptance pass through here but never trigger it.
    val showPersonalInfo = authType == "sign_up" && showPersonalInfoAfterSignUp
    sendEvent(NavigateToMain)
    // NavigateToMain is sent first and ShowPersonalInfo second, so the personal-info screen is
    // requested after the switch to main.
    if (showPersonalInfo) sendEvent(LoginViewModel.ShowPersonalInfo)
  }

  /** Applies data entered on the additional data screen. */
  fun onAdditionalDataResult(result: AuthAdditionalDataViewModel.AdditionalDataResult) {
    // Overwrites the social-login fields and consents with what the user entered, then resends the
    // social request without a code.
    phone = result.phone
    email = result.email
    lastName = result.lastName
    firstName = result.firstName
    uiStateFlow.value.acceptTermsSignUp = result.acceptTerms
    uiStateFlow.value.acceptMarketingSignUp = result.acceptMarketing
    signInSocialAdditionalData()
  }

  /** Opens a page. */
  fun openPage(page: String) = sendEvent(ShowPageFragment(page))

  /** Handles captcha result. */
  fun onCaptchaResult(newCaptchaToken: String, newCaptchaClient: String) {
    // An empty token or client counts as a cancelled captcha. It is recorded as a failed "google"
    // login with reason "cancel_captcha", and nothing is retried.
    if (newCaptchaToken.isEmpty() || newCaptchaClient.isEmpty()) {
      analyticsManager.eventFailLogin("google", "cancel_captcha", false)
    } else {
      this.captchaToken = newCaptchaToken
      this.captchaClient = newCaptchaClient
      // Retries the interrupted request for the current authType, now including the captcha. For
      // other authTypes the token is only stored, and the next signInWithCredentials picks it up.
      when (authType) {
        "remind_password" -> remindPassword(recaptcha = this.captchaToken, captchaClient = this.captchaClient)
        "sign_in" -> {
          val request = SessionRequest(
            login = login, password = password,
            recaptcha = this.captchaToken, captchaClient = this.captchaClient
          )
          signInRequest(request)
        }
        "sign_up" -> {
          val request = SessionRequest(
            email = email, phone = phone, password = password,
            recaptcha = this.captchaToken, captchaClient = this.captchaClient,
            firstName = firstName, lastName = lastName,
            acceptTerms = uiStateFlow.value.acceptTermsSignUp,
            acceptMarketing = uiStateFlow.value.acceptMarketingSignUp
          )
          signUpUser(request)
        }
      }
    }
  }

  /** Reacts to user clicks on phone confirmation skip. */
  fun skipPhoneConfirmation(): Job = viewModelScope.launch {
    // Does nothing outside sign-in. The request repeats the stored login and password with
    // skipPhone set.
    if (authType == "sign_in") {
      val request = SessionRequest(login = login, password = password, skipPhone = true)
      signInRequest(request)
    }
  }

  /** Reacts to user clicks on sending password recovery info. */
  fun remindPassword(newLogin: String = login, recaptcha: String? = null, captchaClient: String? = null) {
    // Reuses the loading guard, so a reminder is dropped while any auth request is running.
    if (loadingType != LoadingType.NONE) return

    viewModelScope.launch {
      authType = "remind_password"
      // Phone logins are reduced to their digits, for example "+12 (345) 67-89" becomes
      // "123456789"; other logins are kept as typed.
      if (detectLoginType(newLogin) == "phone") {
        val builder = StringBuilder()
        for (i in newLogin) if (i.isDigit()) builder.append(i)
        login = builder.toString()
      } else {
        login = newLogin
      }
      // The normalized login is echoed to the sign-in form so the user sees what was sent.
      loginErrorState.value = ShowLoginInput(login)
      loadingType = LoadingType.BLOCKING
      // Missing captcha values are sent as empty strings.
      val result = apiRepository.retrieveForgottenPassword(login, recaptcha.orEmpty(), captchaClient.orEmpty())
      loadingType = LoadingType.NONE
      when (result) {
        is ApiResult2.Success -> {
          // The login is stored under the key "email" when it matches the email pattern, and under
          // "phone" otherwise.
          val loginType =
            if (configurationsManager.validatePattern("email", login)) "email" else "phone"
          preferencesManager.storeString(loginType, login)
          sendEvent(ShowAlert(result.data.message))
        }
        is ApiResult2.Failure -> {
          // Failure code 3 shows a fixed alert and 1305 opens the captcha dialog. Any other code
          // shows the server message, or the default error text when that message is empty.
          when (result.code) {
            3 -> sendEvent(ShowAlertRes(R.string.error_to_send_code))
            1305 -> sendEvent(ShowNeedCaptchaDialog())
            else -> when {
              result.errorMessage.isEmpty() -> showMessageRes(R.string.error_default)
              else -> showMessage(result.errorMessage)
            }
          }
        }
        is ApiResult2.ConnectionError -> showMessageRes(R.string.error_no_connection)
      }
    }
  }

  /** Reacts to user clicks on sign in confirmation button. */
  fun signInWithCredentials(login: String, password: String) {
    // authType is set before validation, so a later captcha result retries a sign-in. The trimmed
    // values are the ones stored and sent.
    authType = "sign_in"
    this.login = login.trim()
    this.password = password.trim()
    var errors = ValidationErrors()
    // The login must be non-empty and match the configured "login" pattern; the password only has
    // to be non-empty.
    if (this.login.isEmpty() || !configurationsManager.validatePattern("login", this.login)) {
      errors.add("login")
    }
    if (this.password.isEmpty()) {
      errors.add("password")
    }
    // Any captcha token left from an earlier onCaptchaResult is attached.
    if (errors.isValid()) {
      val request = SessionRequest(
        login = this.login, password = this.password,
        recaptcha = captchaToken, captchaClient = captchaClient
      )
      signInRequest(request)
    } else {
      analyticsManager.eventFailLogin(detectLoginType(login), errors.toString(), false)
      // Field errors go to the sign-in form first, and ClearErrors follows as a separate one-shot
      // event.
      loginErrorState.value = ShowErrors(errors)
      sendEvent(ClearErrors())
    }
  }

  /** Reacts to user clicks on sign up confirmation button. */
  fun signUpWithCredentials(
    newFirstName: String,
    newLastName: String,
    newPhone: String,
    newEmail: String,
    newPassword: String
  ) {
    // Values are stored before validation, so a captcha retry or code confirmation can rebuild the
    // request.
    authType = "sign_up"
    firstName = newFirstName
    lastName = newLastName
    phone = newPhone
    email = newEmail
    password = newPassword
    val errors = ValidationErrors()
    // With debugFlag, the names and phone are validated. Only when debugFlag is off does testFlag
    // require accepted terms, where a null consent counts as not accepted. Email and password are
    // checked in every case.
    if (configurationsManager.debugFlag) {
      if (firstName.isEmpty() || !configurationsManager.validatePattern("user_title", firstName)) {
        errors.add("first_name")
      }
      if (lastName.isEmpty() || !configurationsManager.validatePattern("user_title", lastName)) {
        errors.add("last_name")
      }
      if (!configurationsManager.validatePattern("user_phone", phone)) {
        errors.add("phone")
      }
    } else if (configurationsManager.testFlag) {
      if (uiStateFlow.value.acceptTermsSignUp != true) {
        errors.add("accept_terms")
      }
    }
    if (email.isEmpty() || !configurationsManager.validatePattern("email", email)) {
      errors.add("email")
    } else {
      if (!configurationsManager.validatePattern("email", email)) {
        errors.add("email")
      }
    }
    if (!configurationsManager.validatePattern("password", password)) {
      errors.add("password")
    }
    // The request carries the current consents from uiStateFlow, which may be null when neither
    // flag initialised them.
    if (errors.isValid()) {
      val request = SessionRequest(
        email = email, phone = phone, password = password,
        firstName = firstName, lastName = lastName,
        acceptTerms = uiStateFlow.value.acceptTermsSignUp,
        acceptMarketing = uiStateFlow.value.acceptMarketingSignUp
      )
      signUpUser(request)
    } else {
      analyticsManager.eventFailSignUp("phone_email", errors.toString(), false)
      signUpErrorState.value = ShowErrors(errors)
      sendEvent(ClearErrors())
    }
  }

  /** Reacts to user clicks on Google button which is used to reach the SDK. */
  fun requestGoogleSignIn() = sendEvent(AttemptSignInByGoogle())

  /** Reacts to user clicks on Facebook button which is used to reach the SDK. */
  fun requestFacebookPermissions() = sendEvent(AttemptSignInByFacebook(listOf("email")))

  /** Reacts on response from Facebook SDK. */
  fun signInWithFacebook(token: String?) {
    // A null or empty token shows the Facebook error and sends nothing.
    if (!token.isNullOrEmpty()) {
      authType = "facebook"
      socialToken = token
      val request = SessionRequest(
        socialNetwork = "facebook", socialToken = socialToken
      )
      // Credentials from earlier flows are cleared, so later additional-data requests send null
      // for fields the user has not entered.
      login = ""
      firstName = ""
      lastName = ""
      phone = ""
      email = ""
      password = ""
      signInSocial(request)
    } else {
      showMessageRes(R.string.dialog_error_facebook)
    }
  }

  /** Called when Facebook login fails. */
  fun onFacebookError(error: FacebookException) {
    analyticsManager.eventFailLogin("facebook", error.message ?: "error", false)
    showMessageRes(R.string.dialog_error_facebook)
  }

  /** Reacts to response from Google SDK. */
  fun signInWithGoogle(googleToken: String?) {
    // Only a null token is rejected here. A non-null token starts the Google social sign-in with
    // the stored credentials cleared.
    if (googleToken == null) {
      analyticsManager.eventFailLogin("google", "google_error", false)
      showMessageRes(R.string.dialog_error_google)
    } else {
      authType = "google"
      socialToken = googleToken
      val request = SessionRequest(
        socialNetwork = "google", socialToken = socialToken
      )
      login = ""
      firstName = ""
      lastName = ""
      phone = ""
      email = ""
      password = ""
      signInSocial(request)
    }
  }

  /** Called when user cancels Google login. */
  fun onGoogleSignInCancel() {
    analyticsManager.eventFailLogin("google", "cancel_google", false)
  }

  /** Reacts to user clicks on phone confirmation button. */
  fun submitPhone(newPhone: String) = when (authType) {
    "sign_in" -> {
      // Only sign-in handles a phone. The stored phone makes later submitCode and submitAuthForm
      // calls send it.
      phone = newPhone
      signInRequest(SessionRequest(phone = newPhone))
    }
    else -> {}
  }

  /** Reacts to user clicks on code confirmation button. */
  fun submitCode(code: String) {
    // Dispatches by authType. Social flows confirm through the additional-data request, and any
    // other authType sends nothing.
    when (authType) {
      "google", "facebook" -> signInSocialAdditionalData(code)
      "sign_in" -> {
        // Exactly one of login and phone is sent: the phone when one has been stored, otherwise
        // the login.
        val loginString = if (phone.isEmpty()) login else null
        val phoneString = phone.ifEmpty { null }
        signInRequest(
          SessionRequest(
            phone = phoneString,
            login = loginString,
            code = code
          )
        )
      }
      "sign_up" -> {
        // The ids come from the last non-"invalid_code" response, normally the "code_sent" one.
        val phoneId = lastSessionResult?.phoneId
        val userId = lastSessionResult?.userId
        signUpUser(
          SessionRequest(code = code, phoneId = phoneId, userId = userId)
        )
      }
    }
  }

  /** Reacts to user clicks on resending code. */
  fun resendCode() {
    // Makes no server call. It reopens the code dialog with the tries and next-try time already
    // known, and does nothing when no response has been received yet.
    when (val status = lastSessionResult) {
      is SessionResult -> {
        val message = when (authType) {
          "sign_up" -> R.string.confirm_phone_base_registration
          else -> R.string.confirm_phone_base
        }
        sendEvent(ShowNeedCodeDialog(message, status.phone ?: "", status.triesLeft, nextTryAfterTime))
      }
    }
  }

  /** Reacts to user clicks on email confirmation button. */
  fun submitEmail(newEmail: String) {
    // The email becomes both login and email and is sent through the plain social sign-in, not the
    // additional-data request.
    login = newEmail
    email = login
    signInSocial(
      SessionRequest(socialToken = socialToken, socialNetwork = authType, login = newEmail)
    )
  }

  /** Reacts to user clicks on password confirmation button. */
  fun submitPassword(newPassword: String) {
    // The password is stored and then sent with the other stored social fields.
    password = newPassword
    signInSocialAdditionalData()
  }

  /** Reacts to user clicks on password recovery request. */
  fun showRemindPassword(login: String) = sendEvent(ShowRemindPasswordDialog(login))

  /** Repeats the current authorization request. */
  fun submitAuthForm() {
    // Rebuilds the last request of the current flow from stored values, without a code or captcha.
    when (authType) {
      "google", "facebook" -> signInSocialAdditionalData()
      "sign_in" -> {
        // Unlike submitCode, this can send login and phone together when both are stored.
        val loginValue = login.ifEmpty { null }
        val phoneValue = phone.ifEmpty { null }
        signInRequest(
          SessionRequest(phone = phoneValue, login = loginValue, password = password)
        )
      }
      "sign_up" -> {
        val phoneId = lastSessionResult?.phoneId
        val userId = lastSessionResult?.userId
        signUpUser(
          SessionRequest(password = password, phoneId = phoneId, userId = userId)
        )
      }
    }
  }

  /**
   * The terms acceptance request is empty. On success it follows the password sign-in path; on any
   * other status it shows only the server message or default text and does not go through
   * processSessionResult.
   */
  private fun submitAcceptTerms() {
    if (loadingType != LoadingType.NONE) return

    viewModelScope.launch {
      loadingType = LoadingType.BLOCKING
      val result = apiRepository.acceptTerms(SessionRequest())
      loadingType = LoadingType.NONE
      when (result) {
        is ApiResult2.Success -> {
          val sessionResult = result.data
          captchaToken = null
          captchaClient = null
          if (sessionResult.status == "ok") {
            sessionManager.saveSession(sessionResult)
            analyticsManager.trackSelectedMethod(detectLoginType(login), sourceScreen)
            appsFlyerClient.logLogin(detectLoginType(login), sourceScreen)
            recentRepository.sync()
            userManager.refreshUserData()
            sendEvent(ShowToast(null, R.string.toast_login))
            navigateAfterAuth()
          } else {
            analyticsManager.eventFailLogin(detectLoginType(login), sessionResult.status, true)
            sessionResult.message.let {
              when {
                it.isNullOrEmpty() -> showMessageRes(R.string.error_default)
                else -> sendEvent(ShowAlert(it))
              }
            }
          }
        }
        is ApiResult2.Failure -> showMessageRes(R.string.error_default)
        is ApiResult2.ConnectionError -> showMessageRes(R.string.error_no_connection)
      }
    }
  }

  /**
   * Posts the current rules to the sign-up form every time the base class calls onActivated.
   */
  override fun onActivated() {
    signUpErrorState.value = ShowPolandRules(
      configurationsManager.poland?.terms, configurationsManager.poland?.marketing,
      configurationsManager.poland?.policy, polandTermsShown
    )
  }

  /**
   * Only sets the flag; it takes effect the next time onActivated posts the rules.
   */
  fun acceptPolandRules() {
    polandTermsShown = true
  }

  /**
   * Position 0 is logged as "sign_in" and any other position as "sign_up", together with the UTM
   * tags from navigation arguments.
   */
  fun onTabSelected(position: Int) {
    val screen = if (position == 0) "sign_in" else "sign_up"
    firebaseClient.logScreenView(screen, utmTags)
    uiStateFlow.value.position = position
  }

  /** Opens content. */
  fun openContent(content: Content) = sendEvent(OpenContent(content))
}
