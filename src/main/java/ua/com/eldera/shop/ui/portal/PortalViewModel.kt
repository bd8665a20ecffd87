/*
 * Drives a portal screen: it reads a section id, title and UTM tags from saved state, loads that
 * portal once, and flattens its banners, blocks, groups and links into a list of ListItem rows.
 * The first onActivated starts the load; later activations re-check popups and log the visit again
 * without reloading. Results go into a MutableStateFlow of UiState, which is published as
 * LiveData. Navigation, dialogs, loading and errors are reported through sendEvent, loadingType
 * and errorType. Popups returned with the portal are kept in items and narrowed as the user
 * answers them.
 */
package ua.com.eldera.shop.ui.portal

import ua.com.eldera.shop.model.dto.Popup
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Portal
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class PortalViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val dorsalinClient: DorsalinTracker,
    private val firebaseClient: FirebaseAnalyticsTracker,
    savedStateHandle: SavedStateHandle,
    private val defaultDispatcher: CoroutineDispatcher
) : BaseViewModel() {

    /**
     * The title starts from the screen arguments and is replaced by a non-empty portal title. The
     * item list stays empty until showItems finishes.
     */
    data class UiState(
        val title: String = "",
        val items: List<ListItem> = emptyList()
    )

    /**
     * -1 marks a missing argument, and init then calls close.
     */
    private val sectionId = savedStateHandle.get<Int>("sectionId") ?: -1

    /**
     * Blocks whose type is not in this list are dropped in showItems.
     */
    private val blockTypes = listOf("block-1", "block-2", "block-3", "block-sections")
    /**
     * Content is shown only if its method matches one of these, ignoring case, so "externallink"
     * also counts.
     */
    private val contentMethods = listOf(
        "OffersSections",
        "OffersPortal",
        "ExternalLink",
        "pages",
        "producer"
    )

    private val stateFlow = MutableStateFlow(UiState())
    /**
     * Built once, so every read of uiState returns the same LiveData.
     */
    private val liveState = stateFlow.asLiveData()
    val uiState: LiveData<UiState>
        get() = liveState

    /**
     * Stays null until a load returns at least one record, which lets onActivated choose between
     * loading and refreshing.
     */
    private var portal: Portal? = null
    /**
     * Banner position handed to BannersItem; setSelected stores it, and it is used on the next
     * rebuild.
     */
    private var selectedId = 0
    private var utmTags: UtmTags? = null

    init {
        if (sectionId == -1) {
            close()
        }
        // The argument title is shown at once, before the portal arrives.
        val title = savedStateHandle.get<String>("title") ?: ""
        stateFlow.update { state -> state.copy(title = title) }
        firebaseClient.recordScreenHistory("portal: $sectionId")
        utmTags = savedStateHandle.get<UtmTags?>("ARG_UTM_TAGS")
    }

    override fun onActivated() {
        if (portal == null) {
            loadPortalContent()
        } else {
            userManager.user.let { keyValue ->
                checkPopup(keyValue)
            }
            firebaseClient.logPortalVisit("portal", utmTags, portal?.mpath)
        }
    }

    private fun loadPortalContent() {
        // Skips a new request while one is in flight, so repeated activations don't start parallel
        // loads.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            // The only caller runs this while portal is null, so this sets BLOCKING.
            loadingType = if (portal == null) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
            val response = apiRepository.getPortalContent(sectionId)
            // Reset before the result is handled, so no branch leaves the loading flag on.
            loadingType = LoadingType.NONE
            when (response) {
                is ApiResult2.Success -> {
                    val result = response.data
                    // Popups are kept for onConfirmPopupResult, which reads them back by type.
                    items = result.popups
                    // Only the first record is used. With no records, portal stays null, the list
                    // is built empty and the next activation loads again.
                    portal = result.records.firstOrNull()

                    portal?.let { portal ->
                        dorsalinClient.trackPortalVisit("portal", sectionId, portal.href)
                        firebaseClient.logPortalVisit("portal", utmTags, portal.mpath)
                    }
                    portal?.title?.let { title ->
                        if (title.isNotEmpty()) {
                            stateFlow.update { state -> state.copy(title = title) }
                        }
                    }

                    showItems()

                    userManager.user.let { keyValue ->
                        checkPopup(keyValue)
                    }
                }

                is ApiResult2.Failure -> {
                    when (response.code) {
                        // open the id as a section instead
                        3 -> {
                            close()
                            sendEvent(ShowSectionFragment(sectionId))
                        }

                        // For code 1080 the server message goes into a dialog; any code other than
                        // 3 or 1080 sets BAD_REQUEST.
                        1080 -> {
                            sendEvent(ShowForbiddenContentDialog(response.errorMessage))
                        }

                        else -> errorType = ErrorType.BAD_REQUEST
                    }
                }

                is ApiResult2.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    private fun showItems() {
        // True only for non-null content whose method matches contentMethods; for example, method
        // "pages" passes and "video" or null fails.
        fun isValidContent(content: Content?): Boolean {
            return content?.let {
                contentMethods.any { method ->
                    method.equals(content.method, true)
                }
            } == true
        }

        fun processGroup(
            items: MutableList<ListItem>,
            group: Portal.Block.Group,
            groups: List<Portal.Block.Group>
        ) {
            // Null links give null here, so neither hasText nor the LinkItem loop adds anything.
            val linksWithContent = group.links
                ?.filter { isValidContent(it.content) }

            when {
                group.iconType.equals("large", true) ||
                        group.iconType.equals("big", true) ||
                        group.iconType.equals("medium", true) -> {
                    val hasText = linksWithContent.isNullOrEmpty().not()
                    // Checks every group of the block, including ones filtered out, for a title or
                    // links; if none has either, the group becomes a logo.
                    val icons = groups.any { group ->
                        (group.title.isEmpty() && group.links.isNullOrEmpty()).not()
                    }
                    // Counted over all groups of the block. With text, or with 3 groups, the row
                    // is full width; 4 to 7 groups give a half row; 8 or more give GroupBigItem.
                    val size = groups.size
                    if (icons.not()) {
                        items.add(ListItem.BrandLogoItem(group.iconHref, group.content))
                    } else if (hasText || size <= 3) {
                        items.add(
                            ListItem.GroupBigFullItem(
                                group.iconHref,
                                group.title,
                                group.content
                            )
                        )
                    } else if (size in 4..7) {
                        items.add(
                            ListItem.GroupBigHalfItem(
                                group.iconHref,
                                group.title,
                                group.content
                            )
                        )
                    } else {
                        items.add(
                            ListItem.GroupBigItem(
                                group.iconHref,
                                group.title,
                                group.content
                            )
                        )
                    }
                }

                else -> {
                    // Any other iconType, including null, gives a small row that carries the
                    // title-link flag.
                    items.add(
                        ListItem.GroupSmallItem(
                            group.iconHref,
                            group.title,
                            group.isTitleIsHref,
                            group.content
                        )
                    )
                }
            }
            // Valid links follow their group row in order.
            linksWithContent?.forEach {
                items.add(ListItem.LinkItem(it.title, it.content))
            }
        }

        fun processBlock(
            items: MutableList<ListItem>,
            block: Portal.Block
        ) {
            when {
                block.title.isNotEmpty() -> {
                    items.add(
                        ListItem.BlockTitleItem(
                            block.title,
                            block.titleIsHref,
                            block.content
                        )
                    )
                }
            }

            val groups = block.groups ?: emptyList()

            // a group without own content is shown when one of its links is valid
            groups
                .filter {
                    // A group with non-null but invalid content is dropped even if its links are
                    // valid.
                    isValidContent(it.content) ||
                            (it.content == null && it.links?.any { link -> isValidContent(link.content) } == true)
                }
                .forEach { group -> processGroup(items, group, groups) }

            block.content?.let { content ->
                items.add(
                    ListItem.BlockGroupHrefItem(
                        block.titleGroupHref,
                        content,
                    )
                )
            }

            // Receives the current list length, so each divider gets a different number.
            items.add(ListItem.DividerItem(items.size))
        }

        viewModelScope.launch {
            // The list is built on defaultDispatcher, reading portal and selectedId as they are at
            // that moment, and it is published back in viewModelScope.
            val items = withContext(defaultDispatcher) {
                val items = mutableListOf<ListItem>()
                portal?.let { portal ->
                    if (portal.banners.isNotEmpty()) {
                        items.add(ListItem.BannersItem(portal.banners, selectedId))
                    }
                    portal.blocks?.let { blocks ->
                        blocks
                            .filter { block ->
                                block.groups?.let {
                                    // A block is kept only if it has a non-null groups list, a
                                    // listed type, and either no content or valid content.
                                    blockTypes.contains(block.type) && (block.content == null || isValidContent(block.content))
                                } == true
                            }
                            .forEach { block -> processBlock(items, block) }
                    }
                }
                items
            }
            stateFlow.update { state -> state.copy(items = items) }
        }
    }

    /**
     * Banners without content do nothing.
     */
    fun showBanner(banner: Portal.Banner) {
        banner.content?.let { content ->
            sendEvent(OpenContent(content))
        }
    }

    fun setSelected(selectedId: Int) {
        this.selectedId = selectedId
    }

    fun onConfirmPopupResult(popupId: Int, buttonText: String?) {
        // Only Popup entries of items are passed. A confirmed result removes the answered popup
        // and sets errorType to HIDE_CONTENT or NONE. Every path logs the confirmation with
        // sectionId.
        userManager.onConfirmPopupResult(
            popupId = popupId,
            buttonText = buttonText,
            popups = items.filterIsInstance<Popup>(),
            onResulConfirmed = { result, coordinates ->
                firebaseClient.logAgeConfirm("portal", coordinates, sectionId)
                errorType = if (result?.hideContent == true) ErrorType.HIDE_CONTENT else ErrorType.NONE
                items = items.filterIsInstance<Popup>().filter { it.id != popupId }
                result?.let { sendEvent(ShowConfirmDialog(it)) }
            },
            onOpenContent = { content, coordinates ->
                firebaseClient.logAgeConfirm("portal", coordinates, sectionId)
                sendEvent(OpenContent(content, true))
            },
            onClose = { coordinates ->
                firebaseClient.logAgeConfirm("portal", coordinates, sectionId)
                close()
            }
        )
    }

    fun openContent(content: Content, title: String) {
        when (content.id ?: "0") {
            0 -> when {
                content.name != null -> Unit
                content.url != null -> Unit
                else -> Unit
            }

            else -> Unit
        }
        // Sets the title on the passed object itself before sending it.
        content.title = title
        sendEvent(OpenContent(content))
    }

    companion object
}
