/*
 * Holds the web screen's state, built from the navigation arguments, and decides where tapped
 * links go. Some links are sent to the external browser, and supported links that are new become
 * an OpenLink event. Any other link replaces the URL in the state, and the fragment then loads it.
 */
package ua.com.eldera.shop.ui.web

import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import logging.Logger
import ua.com.eldera.shop.manager.UrlRouter
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class WebViewModel @Inject constructor(
    dataRepository: DataRepository,
    savedStateHandle: SavedStateHandle,
    private val linkManager: UrlRouter
) : BaseViewModel() {

    /**
     * The fields are mutable, so setTitle and setScrollPosition change the current object in place
     * without emitting a new state.
     */
    data class UiState(
        var title: String = "",
        var url: String = "",
        var html: String = "",
        var position: Int = 0
    )

    private val webState = MutableStateFlow(UiState())
    val stateLiveData = webState.asLiveData()

    init {
        val title = savedStateHandle.get<String>("title").orEmpty()
        val url = savedStateHandle.get<String>("url").orEmpty()
        var html = savedStateHandle.get<String>("html").orEmpty()
        /**
         * A non-empty html argument only signals that the full HTML is waiting in the repository;
         * it is read and then cleared.
         */
        if (html.isNotEmpty()) {
            html = dataRepository.lastMessage.orEmpty()
            dataRepository.lastMessage = null
        }
        webState.update {
            it.copy(
                title = title,
                url = url,
                html = html,
            )
        }
    }

    override fun onActivated() {
        Logger.instance.log("> >> >>> onShow: " + webState.value.url)
        // Closes the screen when there is nothing to show. This includes the state left after
        // onUrlLoading hands off a supported link.
        if (webState.value.url.isEmpty() && webState.value.html.isEmpty()) {
            close()
        }
    }

    fun setTitle(title: String) {
        webState.value.title = title
    }

    fun onUrlLoading(url: String) {
        // PDFs, and URLs that match these payment, maps or messenger patterns, open outside the
        // app.
        if (url.endsWith(".pdf") || url.contains("liqpay") || url.startsWith("https://maps.app.goo.gl/") || url.contains("t.me")) {
            sendEvent(BaseViewModel.OpenUrlInBrowser(url))
            return
        }
        val isSupported = linkManager.isSupportedLink(url)
        val isNewUrl = webState.value.url.isEmpty() || url.replace(webState.value.url, "") != "/" && webState.value.url.replace(url, "").isNotEmpty()
        Logger.instance.log("> >> >>> onUrlLoading: $url, isSupported: $isSupported, isNewUrl: $isNewUrl")
        if (isSupported && isNewUrl) {
            webState.value.url = ""
            webState.value.html = ""
            sendEvent(BaseViewModel.OpenLink(url))
        } else {
            // Keeps the link on this screen and drops any HTML, so handleState loads the URL.
            webState.update {
                it.copy(
                    url = url,
                    html = "",
                )
            }
            if (isNewUrl) {
                webState.update {
                    it.copy(
                        position = 0,
                    )
                }
            }
        }
    }

    fun setScrollPosition(position: Int) {
        webState.value.position = position
    }
}
