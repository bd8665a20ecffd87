/*
 * Fetches contact channels from the API and splits them into a links list and a phones list,
 * exposed as LiveData. It also exposes one-shot click events that carry the chosen channel's
 * content. A successful load sets both lists, even to empty ones, so later calls to reset do
 * nothing. A failed load leaves both lists unset, so the next reset tries again.
 */
package ua.com.eldera.shop.screen.contact

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.model.dto.ContactChannel
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.utils.EventLiveData
import javax.inject.Inject

class ContactViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val analyticsManager: AnalyticsManager
) : BaseViewModel() {
    private val mutableLinks = MutableLiveData<List<ContactChannel>>()
    private val mutablePhones = MutableLiveData<List<ContactChannel>>()
    private val phoneClickEvents = EventLiveData<String>()
    private val linkClickEvents = EventLiveData<String>()
    val links: LiveData<List<ContactChannel>> = mutableLinks
    val phones: LiveData<List<ContactChannel>> = mutablePhones
    val phoneClicks: EventLiveData<String> = phoneClickEvents
    val linkClicks: EventLiveData<String> = linkClickEvents

    // Loads the channels only while either list has not been loaded yet
    override fun reset() {
        if (mutablePhones.value == null || mutableLinks.value == null) {
            loadContactChannels()
        }
    }

    /**
     * The loading indicator is hidden before the result is branched on, so every outcome clears
     * it. For example, records with one link and two phones give links a size of 1 and phones a
     * size of 2. A channel flagged as neither appears in no list. If both lists come out empty,
     * requestAuth is called.
     */
    private fun loadContactChannels() = viewModelScope.launch {
        showLoading(BaseViewModel.LoadingType.BLOCKING, TAG_LOADING_CONTACT_CHANNELS)

        val result = apiRepository.getContactChannels("")
        hideLoading(TAG_LOADING_CONTACT_CHANNELS)
        when (result) {
            is ApiResult.Success -> {
                val channels = result.data.records
                mutableLinks.value = channels.filter { it.isLink }
                mutablePhones.value = channels.filter { it.isPhone }
                if (mutableLinks.value.isNullOrEmpty() && mutablePhones.value.isNullOrEmpty()) {
                    requestAuth()
                }
            }
            is ApiResult.Error -> requestReload()
            is ApiResult.ConnectionError -> requestRetry()
        }
    }

    fun selectContact(contactChannel: ContactChannel) {
        analyticsManager.sendEvent(
            "Contact",
            "selectContact",
            contactChannel.type,
            contactChannel.content
        )
        // The analytics event is sent even when the content is null, but a null content emits no
        // click event.
        val content = contactChannel.content ?: return

        // A channel flagged as both phone and link is treated only as a phone.
        if (contactChannel.isPhone) phoneClickEvents.value = content
        else if (contactChannel.isLink) linkClickEvents.value = content
    }

    companion object {
        private const val TAG_LOADING_CONTACT_CHANNELS = "load_contact_channels"
    }
}
