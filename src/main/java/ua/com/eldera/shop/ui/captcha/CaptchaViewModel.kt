/*
 * Supplies the reCAPTCHA page URL from configuration and passes solved tokens on to the fragment.
 * On the first activation it reads the configured web URL once: a missing or empty URL closes the
 * screen, otherwise it emits CaptchaUrlLoad. submitToken records the client name in analytics
 * before emitting CaptchaTokenResult.
 */
package ua.com.eldera.shop.ui.captcha

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class CaptchaViewModel @Inject constructor(
    private val configurationsManager: ConfigurationsManager,
    private val firebaseClient: FirebaseAnalyticsTracker
) : BaseViewModel() {
    /**
     * Cleared before the first load, so later activations do not emit another CaptchaUrlLoad.
     */
    private var needsLoad = true

    override fun onActivated() {
        if (needsLoad) loadRecaptchaUrl()
    }

    fun submitToken(token: String, client: String) {
        firebaseClient.logReCaptcha(client)
        sendEvent(CaptchaTokenResult(token, client))
    }

    private fun loadRecaptchaUrl() {
        needsLoad = false
        // A null recaptcha config and a null webUrl both become "", which leads to close().
        val url = configurationsManager.recaptcha?.webUrl.orEmpty()
        if (url.isEmpty()) close() else sendEvent(CaptchaUrlLoad(url))
    }

    class CaptchaUrlLoad(val url: String) : BaseViewModel.Event

    class CaptchaTokenResult(val token: String, val client: String) : BaseViewModel.Event
}
