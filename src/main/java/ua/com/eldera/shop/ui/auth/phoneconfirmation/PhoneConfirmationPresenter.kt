package ua.com.eldera.shop.ui.auth.phoneconfirmation

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.api.response.result.SendRegistrationPhoneVerifyCodeResponse
import ua.com.eldera.shop.ui.base.BasePresenter

/**
 * Confirms a registered phone with the SMS code sent to it. The code can be requested again: the
 * shop answers how many tries are left and after how many seconds the next one is allowed, which
 * the screen counts down.
 */
class PhoneConfirmationPresenter(
    phoneId: String,
    phone: String,
    userId: String,
    model: PhoneConfirmationModel = PhoneConfirmationModel(phoneId, phone, userId)
) : BasePresenter<PhoneConfirmationModel, PhoneConfirmationView>(model) {

    private var timerJob: Job? = null

    /** Seconds until the code may be requested again, while the countdown runs. */
    private var secondsLeft = 0

    override fun loadData() {
        view?.showPhoneDescription(model.phone)
        showRequestAgainState()
    }

    private fun showRequestAgainState() {
        when {
            model.isLimitReached -> view?.showRequestAgainLimitReached()
            model.isTimerTicking -> {
                view?.showRequestAgainInfo()
                view?.showRequestAgainTimer(secondsLeft / 60, secondsLeft % 60)
            }
            else -> view?.showRequestAgainButton()
        }
    }

    fun onRequestAgainClick() {
        if (mIsDataLoading) return
        mIsDataLoading = true
        view?.setProgressVisible(true)
        model.sendVerifyCode(model.phoneId, model.userId, object : ApiCallback<SendRegistrationPhoneVerifyCodeResponse> {
            override fun onSuccess(response: SendRegistrationPhoneVerifyCodeResponse) {
                val answer = response.unwrap().second
                val result = answer.result
                if (answer.isSuccessResult() && result != null) {
                    if (result.triesLeft <= 0) {
                        model.isLimitReached = true
                    } else if (result.nextTryAfter > 0) {
                        startTimer(result.nextTryAfter)
                    }
                    showRequestAgainState()
                    if (result.message.isNotEmpty()) view?.showRequestAgainMessage(result.message)
                } else {
                    view?.showRequestAgainMessage(answer.errorMessage)
                }
            }

            override fun onFailure() = showError()

            override fun onFinish() {
                mIsDataLoading = false
                view?.setProgressVisible(false)
            }
        })
    }

    fun onConfirmClick(code: String) {
        if (code.isEmpty()) {
            view?.showEmptyCodeError()
            return
        }
        if (mIsDataLoading) return
        mIsDataLoading = true
        view?.setProgressVisible(true)
        model.verifyCode(model.phoneId, model.userId, code, object : ApiCallback<RetailResponse<*>> {
            override fun onSuccess(response: RetailResponse<*>) {
                val answer = response.unwrap().second
                if (answer.code == 0) {
                    view?.finishWithSuccess()
                } else {
                    view?.showCodeError(answer.errorMessage)
                }
            }

            override fun onFailure() = showError()

            override fun onFinish() {
                mIsDataLoading = false
                view?.setProgressVisible(false)
            }
        })
    }

    /**
     * Counts down a second at a time; the countdown goes on while the screen is away (its view
     * unbound), and when it ends the code may be requested again.
     */
    private fun startTimer(seconds: Int) {
        timerJob?.cancel()
        secondsLeft = seconds
        model.isTimerTicking = true
        timerJob = launch {
            while (secondsLeft > 0) {
                view?.showRequestAgainTimer(secondsLeft / 60, secondsLeft % 60)
                delay(1000)
                secondsLeft--
            }
            model.isTimerTicking = false
            showRequestAgainState()
        }
    }
}
