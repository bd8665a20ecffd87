/*
 * Runs the whole offer page: it loads the offer by the saved-state id (or the offer it was given),
 * then starts separate requests for delivery, characteristics, comments, questions, accessories,
 * services and kits, and each result rebuilds the LiveData of the tabs it affects. Tabs observe
 * their own LiveData and call back through the click methods and onAdapterAction; navigation and
 * dialogs go out once as the Event classes below through sendEvent. Nearly every method returns
 * early while offer is null, so before the first successful load they do nothing. Comments and
 * questions share the CommentsPage paging, where a request counter drops responses that arrive
 * after a sort change.
 */
package ua.com.eldera.shop.ui.offer

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult
import ua.com.eldera.shop.api.response.result.LabelDescriptionsResult
import ua.com.eldera.shop.api.response.result.OfferAccessoriesResult
import ua.com.eldera.shop.api.response.result.OfferKitsResult
import ua.com.eldera.shop.api.response.result.OfferOptionsResult
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.CarParams
import ua.com.eldera.shop.model.OfferTab
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.CartPurchase
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferFitSize
import ua.com.eldera.shop.model.dto.OfferService
import ua.com.eldera.shop.model.dto.fit_size.SizeTitle
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.model.dto.Video
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.ComparisonsRepository
import ua.com.eldera.shop.repository.RecentRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.dialogs.offer.ChooseKitOfferItem
import ua.com.eldera.shop.ui.offer.tabcharacteristics.CharacteristicItem
import ua.com.eldera.shop.ui.offer.tabcharacteristics.CharacteristicItemsAdapter
import ua.com.eldera.shop.ui.offer.tabcomments.AttachmentListItem
import ua.com.eldera.shop.ui.offer.tabcomments.CommentsAdapterItem
import ua.com.eldera.shop.ui.offer.tabvideos.PageListItem
import ua.com.eldera.shop.ui.offer.taball.LabelItem
import ua.com.eldera.shop.ui.offer.taball.MediaItem
import ua.com.eldera.shop.ui.offer.taball.OfferEvents
import ua.com.eldera.shop.ui.offer.taball.TabAllItem
import ua.com.eldera.shop.ui.offer.taball.TabAllItems
import ua.com.eldera.shop.ui.offer.taball.TabAllKitItemsAdapter
import ua.com.eldera.shop.ui.offer.taball.TabAllServicesItem
import ua.com.eldera.shop.ui.offer.taball.TabAllItemsAdapter
import ua.com.eldera.shop.util.ext.isBuyableOrWaiting
import ua.com.eldera.shop.util.ext.isPurchasable

/**
 * The offer page: loads the offer with the id (or the offer) it is opened with and feeds its tabs,
 * all of which share this view model through the page fragment.
 */
@HiltViewModel
class OfferViewModel @Inject constructor(
    val apiRepository: ApiRepository,
    val cartRepository: CartRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val comparisonsRepository: ComparisonsRepository,
    private val recentRepository: RecentRepository,
    val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    // Events of the offer page
    data object ShowPickups : Event
    /**
     * showTitleAndStatus is true when a switch comes from a tap or link inside the page, and false
     * when updateTabs restores the opening tab.
     */
    data class SelectTab(val tab: OfferTab, val showTitleAndStatus: Boolean = false) : Event
    data object ShowBonus : Event
    data class ShowOfferFlag(val isOffer: Boolean) : Event
    /** Opens the support page with the text as its message. */
    data class ShowSupport(val text: String) : Event
    data class CopyOfferTitle(val title: String) : Event
    /** Copies the offer's id. */
    data class CopyOfferId(val offerId: Int) : Event
    /** Copies a comment's text. */
    data class CopyComment(val comment: String) : Event
    /**
     * showPromotion fills these from the offer's promotion name and id.
     */
    data class ShowPromotion(val label: String?, val count: Int?) : Event
    /** Opens the size chart. */
    data class ShowSizeChart(
        val offerId: Int,
        val producerId: Int,
        val mpath: String,
        val sizeOption: String?,
        val selected: String?
    ) : Event
    /**
     * Sent with the whole offer for the payment info screen.
     */
    data class ShowPaymentInfo(val offer: Offer) : Event
    /**
     * The offer's photos and videos for the full-size gallery, opened at imagePosition among the
     * photos.
     */
    data class MediaPage(val images: List<String>, val videos: List<Video>, val imagePosition: Int) : Event
    /** Opens the app's page in the store. */
    data object OpenAppInStore : Event
    data class PlayYoutubeEvent(val sourceId: String) : Event
    data class PlayVideo(val href: String) : Event
    data class SellerSelected(val seller: Seller) : Event
    /** Opens the question to the seller about the offer. */
    data class ShowQuestion(val offer: Offer) : Event
    data object AppUpdateEvent : Event
    data object StartAppUpdate : Event
    data object CompleteAppUpdate : Event
    data class LabelClick(val label: Offer.Labels.Label) : Event
    data class ShowLabelDescription(val labelDescription: LabelDescriptionsResult.LabelDescription) : Event
    /**
     * Built from the loaded delivery info's credit options; the warning is empty when the info
     * carries none.
     */
    data class BuyInCreditDialog(
        val credits: List<DeliveryPaymentInfoResult.Credit>,
        val warning: String,
        val offerId: Int
    ) : Event
    /** Opens the complaint about the offer's details. */
    data class ShowOfferComplaint(val offer: Offer) : Event
    data class OpenExpert(val offer: Offer) : Event
    data class AdditionalPriceInfo(val additionalPrice: Offer.AdditionalPrice) : Event
    data class ShowBonusInfoPage(val infoPageType: String) : Event
    data class ShowOtherSellersFragment(val offerId: Int) : Event
    data class ShowNewComment(val offerId: Int, val type: String) : Event
    /**
     * Sent only for a signed-in user; guests are sent to sign-in instead.
     */
    data class CommentAnswerRequest(val offerId: Int, val commentId: Int) : Event
    /** Opens the offer's services with the ones already chosen. */
    data class ShowServices(val offerId: Int, val offerServices: List<OfferService>, val selectedServices: List<CartPurchase.Service>) : Event
    /** Opens the cart. */
    data class OpenCart(
        val showInstantPayment: Boolean = false,
        val creditId: Int? = null,
        val downPayment: Double? = null
    ) : Event
    /**
     * The accessories' sections and the id of the section shown now, -1 for all.
     */
    data class ShowAccessoriesSections(val sections: List<OfferAccessoriesResult.Section>, val tabId: Int) : Event
    data class ShowCommentsAttachments(val offerId: Int, val images: List<Attachment>, val imagePosition: Int) : Event
    data class ShowFullSizeAttachmentFragment(
        val offerId: Int,
        val images: List<Attachment>,
        val imagePosition: Int,
        val comment: Int
    ) : Event
    /**
     * The sorts offered for the tab and the one in use, for the sort dialog.
     */
    data class ShowCommentsSortDialog(val sorts: List<Configurations.Sort>, val selectedSort: Configurations.Sort) : Event
    /**
     * The suggested file name and its MIME type for the document creator; the chat attachments
     * screen handles this same event for its files.
     */
    data class ShowLocationPicker(val name: String?, val mimeType: String?) : Event
    /**
     * showProducer sends the offer's producerTitle and producerName in these two fields.
     */
    data class ShowProducer(val producerTitle: String, val producerId: String) : Event
    data class ShowRelatedOffers(val offerId: Int) : Event
    data class ShowOfferOptionValuesDialog(val valueList: OfferOptionsResult.Option) : Event
    data class ShowOfferAlternativeOptionDialog(val title: String, val options: OfferOptionsResult.Option.Value) : Event
    /**
     * fitSize is the one chosen so far, null before any; this class always sends an empty
     * sizeTitlesIds.
     */
    data class ShowFitSizePicker(val fitSize: OfferFitSize?, val offer: Offer, val sizeTitlesIds: List<SizeTitle>) : Event
    data class ShowFitSizeDetails(val fitSize: OfferFitSize, val offer: Offer, val sizeTitlesIds: List<SizeTitle>) : Event
    data class ShowChooseGiftDialog(val offerId: Int, val gifts: List<Offer.Gift>) : Event
    data object ShowInfoDialog : Event
    data class ShowChooseKitOfferDialog(val title: String, val offerKits: List<ChooseKitOfferItem>) : Event
    data class ShowProfile(val tab: Int?) : Event

    // States of the page and its tabs

    data class BottomBarUiState(
        val selectedTab: OfferTab = OfferTab.TAB_ALL,
        val show: Boolean = false,
        val showOnTabAll: Boolean = false,
        val commentsSortTitle: String = "",
        val questionsSortTitle: String = "",
        val accessoriesSectionTitle: String = "",
        val isOfferInComparisons: Boolean = false,
        val isBuyAvailable: Boolean = false,
        val isOfferInCart: Boolean = false,
        val preorder: Boolean = false,
        val showSimilar: Boolean = false,
        val isWishAvailable: Boolean = false,
        val isOfferInWishlists: Boolean = false,
        val isOfferInWait: Boolean = false,
    )

    /**
     * Mirrors the count of the cart repository's state flow.
     */
    data class OfferUiState(val cartCount: Int = 0)

    /**
     * errorType is set by setError, which keeps the items already built, so a failed reload leaves
     * the old content under the error.
     */
    data class TabAllUiState(
        val items: List<ListItem2> = emptyList(),
        val errorType: ErrorType = ErrorType.NONE,
    )

    /**
     * loading stays true until the characteristics request has finished, whether it succeeded or
     * not.
     */
    data class CharacteristicsUiState(val items: List<ListItem2> = emptyList(), val loading: Boolean = true)

    /**
     * Shared by the comments and questions tabs; commentBonus is always 0 here, and
     * showLeaveQuestion is true only on the comments tab of an offer whose questions are not
     * hidden.
     */
    data class QuestionsUiState(
        val items: List<ListItem2> = emptyList(),
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE,
        val showEmpty: Boolean = false,
        val commentBonus: Int = 0,
        val showLeaveQuestion: Boolean = false,
    )

    /**
     * defaultImage is the offer's main image.
     */
    data class TabVideosUiState(val items: List<PageListItem> = emptyList(), val defaultImage: String? = null)

    data class AccessoriesState(
        val items: List<ListItem2> = emptyList(),
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE,
    )

    /**
     * One card per good of a set offer.
     */
    data class CompositionUiState(val items: List<ListItem2> = emptyList())

    /** The bonus of the bonus block: its icon, whether it is a hot one and its amount. */
    data class Bonus(val image: Int, val hot: Boolean, val bonus: Double)

    /** The comments or the questions of the offer, loaded page by page. */
    private class CommentsPage(val type: String) {
        // The comments loaded so far, in the order their pages came, with no id twice.
        val comments = ArrayList<Comment>()
        // -1 until the first page has answered; allLoaded is never true before that.
        var total = -1
        // The last page loaded, 0 for none; the next request asks for page + 1.
        var page = 0
        // True while a request is in flight, so loadComments starts no second one.
        var loading = false
        var errorType = ErrorType.NONE
        // null asks the server for the "date" sort.
        var sort: Configurations.Sort? = null
        // A generation number bumped by setCommentsSort; a response whose generation no longer
        // matches is dropped.
        var request = 0

        // For example total 12 with 12 comments loaded gives true, total 12 with 10 gives false,
        // and total -1 always gives false.
        val allLoaded get() = total >= 0 && comments.size >= total
    }

    /**
     * -1 when the argument is missing; load passes only positive ids, so -1 goes out as null.
     */
    private val offerId: Int = savedStateHandle.get<Int>("offerId") ?: -1
    private val groupId: Int = savedStateHandle.get<Int>("groupId") ?: -1

    /**
     * Starts as the offer passed to the page, if any, and is replaced by each loaded offer.
     */
    var offer: Offer? = savedStateHandle.get<Offer>("offer")
        private set

    /**
     * Replaced by a new list on every updateTabs; tabsData starts out holding this first list.
     */
    private var tabs = arrayListOf(OfferTab.TAB_ALL)
    /**
     * The tab the page shows; updateTabs moves it to the first tab whenever the offer's tabs do
     * not include it.
     */
    private var selectedTab: OfferTab = savedStateHandle.get<OfferTab>("ARG_SHOW_SCREEN") ?: OfferTab.TAB_ALL
    /** The tab the page was opened on, selected once the loaded offer's tabs include it. */
    private var requestedTab: OfferTab? = savedStateHandle.get<OfferTab>("ARG_SHOW_SCREEN")
    /**
     * The photo the page gallery shows; updateTabAll clamps it to the media there are.
     */
    private var mediaPosition: Int = savedStateHandle.get<Int>("imagePosition") ?: 0
    private var deliveryInfo: DeliveryPaymentInfoResult? = null
    private var deliveryExpanded = false
    private var titleExpanded = false
    /**
     * null until the description view has reported whether it is cropped.
     */
    private var descriptionTruncated: Boolean? = null
    /**
     * Read by updateBottomBar for both show flags.
     */
    private var bottomBarShown = true
    private var quantity = 1
    private var fitSize: OfferFitSize? = null
    private var carParams: CarParams? = null
    private var accessories: OfferAccessoriesResult? = null
    /**
     * -1 shows the accessories of all sections.
     */
    private var accessoriesSectionId = -1
    private var accessoriesLoading = false
    private var accessoriesError = ErrorType.NONE
    /**
     * Set once the characteristics request ends, even when it failed, so the tab stops its
     * spinner.
     */
    private var characteristicsLoaded = false
    private var characteristics: List<ua.com.eldera.shop.model.dto.Characteristic> = emptyList()
    private val comments = CommentsPage(Comment.TYPE_COMMENT)
    private val questions = CommentsPage(Comment.TYPE_QUESTION)
    /**
     * Held between saveDocument and downloadDocument, and cleared when used.
     */
    private var documentToSave: Offer.Document? = null
    /** The services the shop offers with the offer, and its kits. */
    private var services: List<OfferService> = emptyList()
    private var kits: List<OfferKitsResult.Kit> = emptyList()

    /** Services chosen for the purchase; empty when none is. */
    var selectedServices: List<CartPurchase.Service> = emptyList()
        private set

    /** The gift chosen for the purchase. */
    var gift: Offer.Gift? = null
        private set

    /** The category whose goods the accessories tab shows, -1 for all. */
    val categoryId: Int get() = accessoriesSectionId

    /**
     * Each state LiveData starts with a default state, so a tab observing before the load draws
     * something; the scroll LiveData start empty, so no tab scrolls until a position is set.
     */
    private val tabsData = MutableLiveData<ArrayList<OfferTab>>(tabs)
    private val bottomBarData = MutableLiveData(BottomBarUiState())
    private val cartData = MutableLiveData(OfferUiState())
    private val accessoriesData = MutableLiveData(AccessoriesState())
    private val tabAllData = MutableLiveData(TabAllUiState())
    private val tabAllScrollData = MutableLiveData<Int>()
    private val characteristicsData = MutableLiveData(CharacteristicsUiState())
    private val characteristicsScrollData = MutableLiveData<Int>()
    private val commentsData = MutableLiveData(QuestionsUiState())
    private val commentsScrollData = MutableLiveData<Int>()
    private val questionsData = MutableLiveData(QuestionsUiState())
    private val videosData = MutableLiveData(TabVideosUiState())
    private val compositionData = MutableLiveData(CompositionUiState())

    /** The tabs the page shows. */
    fun getTabsLiveData(): LiveData<ArrayList<OfferTab>> = tabsData

    /** The bottom bar of the page. */
    fun getBottomBarLiveData(): LiveData<BottomBarUiState> = bottomBarData

    /** The number of goods in the cart. */
    fun getCartLiveData(): LiveData<OfferUiState> = cartData

    /** The accessories tab. */
    val accessoriesLiveData: LiveData<AccessoriesState> get() = accessoriesData

    /**
     * The property accessoriesLiveData already compiles to a JVM getter named
     * getAccessoriesLiveData; this name keeps the two from clashing, and Java sees this function
     * as accessoriesLiveData().
     */
    @JvmName("accessoriesLiveData")
    fun getAccessoriesLiveData(): LiveData<AccessoriesState> = accessoriesData

    /** The all-in-one tab. */
    val tabAllLiveData: LiveData<TabAllUiState> get() = tabAllData

    /** Positions the all-in-one tab scrolls to. */
    val tabAllScrollLiveData: LiveData<Int> get() = tabAllScrollData

    /** The characteristics tab. */
    val characteristicsLiveData: LiveData<CharacteristicsUiState> get() = characteristicsData

    /** Positions the characteristics tab scrolls to. */
    val characteristicsScrollLiveData: LiveData<Int> get() = characteristicsScrollData

    /** The comments tab. */
    val commentsLiveData: LiveData<QuestionsUiState> get() = commentsData

    /** Positions the comments tab scrolls to. */
    val commentsScrollLiveData: LiveData<Int> get() = commentsScrollData

    /** The questions tab. */
    val questionsLiveData: LiveData<QuestionsUiState> get() = questionsData

    /** The videos tab. */
    val videosLiveData: LiveData<TabVideosUiState> get() = videosData

    /** The tab of the set's goods. */
    val compositionLiveData: LiveData<CompositionUiState> get() = compositionData

    init {
        // Comments take the first configured sort; questions reuse the saved question sort only
        // while the configuration still offers it, else the first one, and null when there is
        // none.
        comments.sort = configurationsManager.commentsSort.firstOrNull()
        questions.sort = configurationsManager.selectedQuestionsSort.takeIf { configurationsManager.questionsSort.contains(it) }
            ?: configurationsManager.questionsSort.firstOrNull()
        // Seeded from the flow's current value, so the first observer sees the real count before
        // the collector below runs.
        cartData.value = OfferUiState(cartRepository.stateFlow.value.count)
        // Collects for the view model's whole life; each cart change also refreshes the bottom
        // bar, whose in-cart flag depends on it.
        viewModelScope.launch {
            cartRepository.stateFlow.collect {
                cartData.value = OfferUiState(it.count)
                updateBottomBar()
            }
        }
        // Called last, after the sorts are set, because load goes on to loadComments, which reads
        // them.
        load()
    }

    // Loading

    private fun load() {
        // The passed offer's id wins over the saved offerId.
        val id = offer?.id ?: offerId
        loadingType = LoadingType.BLOCKING
        viewModelScope.launch {
            // The user's chosen locality, else the default one; with neither, no delivery info is
            // requested.
            val locality = userManager.user.localityAddress ?: userManager.user.defaultLocalityAddress
            // Ids of 0 or less are sent as null, so a page opened with only a group id asks by
            // group.
            val result = apiRepository.offer(
                id.takeIf { it > 0 }, groupId.takeIf { it > 0 }, locality?.mdmId, userManager.user.defaultPickupId,
                null, null, null, null
            )
            when (result) {
                is ApiResult.Success -> {
                    val loaded = result.data.record
                    // A success without a record is shown as a bad request.
                    if (loaded == null) {
                        setError(ErrorType.BAD_REQUEST)
                    } else {
                        // updateOffer runs first because every loader after it returns at once
                        // while offer is null.
                        loadingType = LoadingType.NONE
                        updateOffer(loaded)
                        recentRepository.add(loaded)
                        if (locality != null) loadDelivery(loaded, locality)
                        // Each of these starts its own coroutine, so the requests run side by side
                        // and each rebuilds its tabs when it returns.
                        loadCharacteristics()
                        loadComments(comments)
                        loadComments(questions)
                        loadAccessories()
                        loadServices()
                        loadKits()
                    }
                }
                is ApiResult.ConnectionError -> setError(ErrorType.BAD_CONNECTION)
                else -> setError(ErrorType.BAD_REQUEST)
            }
        }
    }

    /**
     * Keeps the items already on the all-in-one tab and changes only the error.
     */
    private fun setError(type: ErrorType) {
        errorType = type
        tabAllData.value = TabAllUiState(tabAllData.value?.items.orEmpty(), type)
    }

    /** Shows the loaded offer on every tab. */
    fun updateOffer(offer: Offer) {
        this.offer = offer
        // A gift the user has chosen is kept; otherwise the first active gift is taken, or none.
        gift = gift ?: offer.gifts?.firstOrNull { it.active }
        // Tabs are rebuilt before the tab contents, so updateTabs settles selectedTab and the
        // bottom bar then reflects it.
        updateTabs()
        updateTabAll()
        updateVideos()
        updateComposition()
        updateBottomBar()
    }

    private fun updateTabs() {
        val offer = offer ?: return
        // Built in a fixed order: all-in-one (its set form for set offers), set, characteristics,
        // comments, questions, videos, accessories.
        tabs = arrayListOf(if (offer.set != null) OfferTab.TAB_ALL_SET else OfferTab.TAB_ALL)
        if (offer.set != null) tabs.add(OfferTab.TAB_SET)
        tabs.add(OfferTab.TAB_CHARACTERISTICS)
        if (!offer.hideComments) tabs.add(OfferTab.TAB_COMMENTS)
        if (!offer.hideQuestions) tabs.add(OfferTab.TAB_QUESTIONS)
        if (offer.videoPresentations.isNotEmpty()) tabs.add(OfferTab.TAB_VIDEOS)
        // The accessories tab appears only after loadAccessories has brought offers, which is why
        // loadAccessories calls updateTabs again.
        if (accessories?.offers?.isNotEmpty() == true) tabs.add(OfferTab.TAB_ACCESSORIES)
        // Compares contents, so observers hear only of a real change in the tabs.
        if (tabsData.value != tabs) tabsData.value = tabs
        // The opening tab is tried only on the first call. For example, a page opened on
        // TAB_QUESTIONS for an offer with hidden questions falls back to the first tab on the next
        // line.
        requestedTab?.let { if (it in tabs) selectedTab = it }
        requestedTab = null
        if (selectedTab !in tabs) selectedTab = tabs.first()
        // Any selected tab other than TAB_ALL, TAB_ALL_SET included, is announced to the page each
        // time the tabs are rebuilt.
        if (selectedTab != OfferTab.TAB_ALL) sendEvent(SelectTab(selectedTab))
    }

    /** Delivery and payment of the offer for the user's locality. */
    fun setDeliveryInfo(info: DeliveryPaymentInfoResult) {
        // Only stores the info; refreshWithDeliveryInfo has to follow for the page to show it.
        deliveryInfo = info
    }

    /** Shows the page again with the delivery info just loaded. */
    fun refreshWithDeliveryInfo() = updateTabAll()

    /** Shows the page again without new delivery info. */
    fun reloadSections() = updateTabAll()

    private fun updateTabAll() {
        val offer = offer ?: return
        val items = ArrayList<ListItem2>()
        val media = buildMedia(offer)
        val labels = offer.labels?.primary.orEmpty()
        // The photo position is clamped to the media: with 4 items a stored 7 becomes 3, and with
        // none it becomes 0.
        items += TabAllItem.PhotosBlock(
            offer,
            offer.breadcrumbs?.lastOrNull()?.title.orEmpty(),
            offer.labels?.specialPrice,
            labels.getOrNull(0),
            labels.getOrNull(1),
            offer.videoPresentations.isNotEmpty(),
            media,
            mediaPosition.coerceIn(0, (media.size - 1).coerceAtLeast(0)),
            offer.view
        )
        // The second and third arguments are opposites of titleExpanded, which a tap on the title
        // toggles.
        items += TabAllItem.TitleBlock(offer.title, !titleExpanded, titleExpanded)
        items += TabAllItem.PriceBlock(offer, null, "", -1.0, "")
        // The block appears when any one of its four parts is present.
        if (offer.additionalText.isNotEmpty() || offer.additionalTextDelivery.isNotEmpty() ||
            deliveryInfo?.duty != null || offer.orderCounter != null
        ) {
            items += TabAllItem.AdditionalTextBlock(
                offer.additionalText, deliveryInfo?.duty, offer.additionalTextDelivery,
                offer.orderCounter, offer.orderCounterText.orEmpty()
            )
        }
        // A size-chart offer gets the fit-size block; the last flag is whether a fit size has been
        // chosen.
        if (offer.hasSizeChart == true) {
            items += TabAllItem.BonusBlock(null, emptyList(), offer, fitSize, fitSize != null)
        }
        // Chosen services are the flattened items whose id matches a selected service's itemId.
        // For example, items A at 100 and B at 50 with B selected give a count of 1 and a sum of
        // 50.
        if (services.isNotEmpty()) {
            val serviceItems = services.flatMap { it.items }
            val chosen = serviceItems.filter { item -> selectedServices.any { it.itemId == item.id } }
            items += TabAllItem.ServicesBlock(
                serviceItems.map { TabAllServicesItem(it) }, 0, chosen.size, chosen.sumOf { it.cost.primary.raw }
            )
        }
        if (kits.isNotEmpty()) items += TabAllItem.KitBlock(kitItems(), 0)
        // null while no delivery info has been loaded.
        val deliveries = deliveryInfo?.deliveriesLite?.map { ua.com.eldera.shop.ui.offer.taball.DeliveryMethodItem(it) }
        items += TabAllItem.DeliveryBlock(
            offer.isPurchasable(),
            deliveryExpanded,
            // the premium line invites a shopper whose session holds no active premium subscription
            !userManager.user.premiumAvailable,
            userManager.user.localityAddress ?: userManager.user.defaultLocalityAddress,
            deliveries,
            deliveryInfo?.warranty?.toString().orEmpty()
        )
        // The cheapest monthly payment among every credit's options: options of 500 and 320 give
        // 320; with no credits there is no credit data.
        val credit = deliveryInfo?.credits?.flatMap { it.children }?.minByOrNull { it.paymentAmount }
        items += TabAllItem.CreditBlock(
            offer,
            credit?.let { TabAllItem.CreditData(it.paymentAmount) },
            offer.labels?.features.orEmpty().map { LabelItem.FeatureLabelItem(it) }
        )
        items += TabAllItem.DescriptionBlock(
            offer,
            offer.labels?.characteristics.orEmpty().map { LabelItem.CharacteristicLabelItem(it) },
            descriptionTruncated
        )
        // A preview of the first three loaded comments; the count is the server total, or the
        // number loaded while the total is still -1.
        if (comments.comments.isNotEmpty()) {
            items += TabAllItem.CommentsBlock(
                comments.comments.take(3).map { CommentsAdapterItem.CommentItem(it) },
                comments.total.coerceAtLeast(comments.comments.size)
            )
        }
        val otherSellers = offer.otherSellersOffers.orEmpty()
        // One block per listed seller offer; only the first is marked first, and the last asks for
        // more when the count exceeds the list, for example 2 listed with a count of 5.
        otherSellers.forEachIndexed { index, other ->
            items += TabAllItem.OtherSellersBlock(
                other,
                index == 0,
                false,
                index == otherSellers.lastIndex && (offer.otherSellersOffersCount ?: 0) > otherSellers.size,
                offer.otherSellersOffersCount ?: otherSellers.size
            )
        }
        items += TabAllItem.ComplaintBlock(offer)
        items += TabAllItem.ContactUsBlock(offer.id)
        // A successful rebuild clears the tab's error.
        tabAllData.value = TabAllUiState(items, ErrorType.NONE)
    }

    // Services and kits

    private fun loadServices() {
        // A failed request leaves services as they were and shows nothing; the same holds for kits
        // below.
        val offer = offer ?: return
        viewModelScope.launch {
            val result = apiRepository.getServicesByOffer(offer.id)
            if (result is ApiResult.Success) {
                services = result.data.records
                updateTabAll()
            }
        }
    }

    private fun loadKits() {
        val offer = offer ?: return
        viewModelScope.launch {
            val result = apiRepository.offerKits(offer.id)
            if (result is ApiResult.Success) {
                kits = result.data.kits
                updateTabAll()
            }
        }
    }

    /** A card for each kit: the base offer (this page's, so not opened again) with the first good of each unit, one piece each. */
    private fun kitItems(): List<ListItem2> = kits.mapIndexed { index, kit ->
        val group = KitGroup(kit.id, kit.baseOffer, kit.isShowFullDiscount, kit.nameForBlock, kit.status,
            ArrayList(kit.units.map { KitGroup.KitUnit(it.id, it.kitId.toInt(), it.status, ArrayList(it.offers)) }))
        // Each unit must have at least one offer, or first() throws.
        val offers = group.units.map { it.offers.first() }
        // Every unit goes in as its first offer, with its quantity raised to at least 1.
        val purchase = CartPurchase(kit.baseOffer.id, kitId = kit.id,
            units = group.units.map { CartPurchase.Unit(it.id, it.offers.first().id, it.offers.first().quantity.coerceAtLeast(1)) })
        // Compares the whole purchase, so the card shows as in the cart only when the same kit
        // with the same choices is there.
        val inCart = cartRepository.containsPurchase(purchase)
        // A kit of one unit gets the header card; kits of two or more units get the multi-unit
        // card.
        if (offers.size == 1) {
            TabAllItems.HeaderItem(group, offers[0], purchase, index, kits.size, inCart, false, null)
        } else {
            TabAllItems.MultiUnitItem(group, offers, purchase, index, kits.size, inCart, false, null)
        }
    }

    /**
     * Photos get positions first and videos follow them: 3 photos and 2 videos give photos 0 to 2
     * and videos 3 and 4. With no photo list the single main image stands in, or nothing.
     */
    private fun buildMedia(offer: Offer): List<MediaItem> {
        val images = offer.images?.takeIf { it.isNotEmpty() } ?: listOfNotNull(offer.image)
        return images.mapIndexed { index, url -> MediaItem.Image(index, url) } +
            offer.videoPresentations.mapIndexed { index, video -> MediaItem.Video(images.size + index, video) }
    }

    private fun updateVideos() {
        val videos = offer?.videoPresentations.orEmpty()
        // With no offer the tab gets an empty list and no default image.
        videosData.value = TabVideosUiState(videos.map { PageListItem.TitleItem(it) }, offer?.image)
    }

    private fun updateComposition() {
        // Offers that are not sets leave the composition state unchanged.
        val set = offer?.set ?: return
        compositionData.value = CompositionUiState(set.offers.map { OfferItem.InfoOfferItem(it, 0, "suite") })
    }

    private fun loadCharacteristics() {
        val offer = offer ?: return
        // The tab goes back to a loading state with no items before each request.
        characteristicsData.value = CharacteristicsUiState(emptyList(), true)
        viewModelScope.launch {
            val result = apiRepository.offerCharacteristics(offer.id)
            if (result is ApiResult.Success) {
                // On failure the earlier list stays, which is empty the first time.
                characteristics = result.data.records
            }
            characteristicsLoaded = true
            updateCharacteristics()
        }
    }

    private fun updateCharacteristics() {
        val offer = offer ?: return
        val items = ArrayList<ListItem2>()
        // Items come in the order warning, quantity prices, characteristics, documents, full
        // description; empty parts are left out.
        offer.warning?.takeIf { it.isNotEmpty() }?.let { items += CharacteristicItem.WarningMessage(it) }
        offer.quantityPriceData?.let { items += CharacteristicItem.QuantityPrice(offer.price, 0L, offer.percentDiscount, it) }
        characteristics.forEach { items += CharacteristicItem.Characteristic(it) }
        offer.documents.forEach { items += CharacteristicItem.Document(it) }
        offer.fullDescription?.takeIf { it.isNotEmpty() }?.let { items += CharacteristicItem.FullDescription(it) }
        characteristicsData.value = CharacteristicsUiState(items, !characteristicsLoaded)
    }

    // Comments and questions

    private fun loadComments(page: CommentsPage) {
        val offer = offer ?: return
        // A request in flight or a fully loaded list makes this a no-op, so repeated end-of-list
        // calls are harmless.
        if (page.loading || page.allLoaded) return
        page.loading = true
        // Shows the loading state first; it blocks the tab only while nothing is loaded yet.
        updateComments(page)
        // The generation at the time of the call, checked again when the answer arrives.
        val request = page.request
        viewModelScope.launch {
            val result = apiRepository.getCommentsByOffer(
                offer.id, page.type, page.page + 1, page.sort?.name ?: "date", null, ""
            )
            // The sort changed meanwhile; this answer belongs to the old sort and is dropped
            // without touching the page.
            if (page.request != request) return@launch
            page.loading = false
            when (result) {
                is ApiResult.Success -> {
                    // The page number advances only on success, so a failed page is asked for
                    // again next time.
                    page.page++
                    page.total = if (page.type == Comment.TYPE_COMMENT) {
                        result.data.totalComments.commentCountComments
                    } else {
                        result.data.totalComments.questionCountComments
                    }
                    // A comment already loaded, for example one repeated on the next page, is not
                    // added twice.
                    page.comments += result.data.records.filter { new -> page.comments.none { it.id == new.id } }
                    page.errorType = ErrorType.NONE
                    // Fewer comments than a page ends the list, whatever the total says.
                    if (result.data.records.isEmpty()) page.total = page.comments.size
                }
                is ApiResult.ConnectionError -> page.errorType = ErrorType.BAD_CONNECTION
                else -> page.errorType = ErrorType.BAD_REQUEST
            }
            updateComments(page)
            // The all-in-one preview shows comments only, so questions do not rebuild it.
            if (page === comments) updateTabAll()
        }
    }

    private fun updateComments(page: CommentsPage) {
        val items = ArrayList<ListItem2>()
        // Photos then videos of each loaded comment, in comment order; on the comments tab the
        // first 10 of them form the gallery row.
        val images = page.comments.flatMap { it.images + it.videos }
        if (page === comments && images.isNotEmpty()) {
            items += CommentsAdapterItem.AttachmentsItem(images.take(10).map {
                if (it.isVideo) AttachmentListItem.VideoAttachmentItem(it) else AttachmentListItem.ImageAttachmentItem(it)
            }, 0)
        }
        page.comments.forEach { items += CommentsAdapterItem.CommentItem(it) }
        // The error shows only while the list is empty, so a failed later page keeps the loaded
        // comments; empty shows only once the server has confirmed a total of 0 and nothing is
        // loading.
        val state = QuestionsUiState(
            items,
            if (page.loading && page.comments.isEmpty()) LoadingType.BLOCKING else LoadingType.NONE,
            if (page.comments.isEmpty()) page.errorType else ErrorType.NONE,
            !page.loading && page.errorType == ErrorType.NONE && page.total == 0,
            0,
            page === comments && offer?.hideQuestions == false
        )
        if (page === comments) commentsData.value = state else questionsData.value = state
    }

    fun checkLoadMoreComments() = loadComments(comments)

    fun checkLoadMoreQuestions() = loadComments(questions)

    fun setCommentsSort(sort: Configurations.Sort) {
        // The sort applies to questions when the questions tab is selected and to comments
        // otherwise.
        val page = if (selectedTab == OfferTab.TAB_QUESTIONS) questions else comments
        if (page.sort == sort) return
        page.sort = sort
        // Only the question sort is saved in the configuration, which init reads back.
        if (page === questions) configurationsManager.selectedQuestionsSort = sort
        page.comments.clear()
        page.total = -1
        page.page = 0
        // Bumping the generation makes a request of the old sort that is still in flight drop its
        // answer, and clearing loading lets the new first page start at once.
        page.request++
        page.loading = false
        loadComments(page)
        // Refreshes the sort titles the bottom bar shows.
        updateBottomBar()
    }

    fun onSortClick() {
        val questionsTab = selectedTab == OfferTab.TAB_QUESTIONS
        val sorts = if (questionsTab) configurationsManager.questionsSort else configurationsManager.commentsSort
        // Falls back to the first configured sort, and shows no dialog when none is configured.
        val selected = (if (questionsTab) questions.sort else comments.sort) ?: sorts.firstOrNull() ?: return
        sendEvent(ShowCommentsSortDialog(sorts, selected))
    }

    /** Sends the user's vote ("positive" or "negative") for the comment with the id. */
    fun onCommentVoteClick(commentId: Int, vote: String) {
        // A copy, so the list sees the voted comment as changed and redraws it.
        val comment = (comments.comments + questions.comments).firstOrNull { it.id == commentId }?.copy() ?: return
        // A guest is sent to sign-in before any request is made.
        if (!userManager.isLogged()) {
            sendEvent(ShowAuth())
            return
        }
        viewModelScope.launch {
            when (val result = apiRepository.addCommentVote(commentId, vote)) {
                is ApiResult.Success -> {
                    // A repeated vote of the same kind takes it back.
                    if (comment.voting == vote) {
                        comment.voting = null
                        if (vote == "positive") comment.positiveVoteCount-- else comment.negativeVoteCount--
                    } else {
                        // Switching kinds moves the vote: a comment voted "negative" that gets
                        // "positive" loses one negative and gains one positive.
                        if (comment.voting == "positive") comment.positiveVoteCount--
                        if (comment.voting == "negative") comment.negativeVoteCount--
                        comment.voting = vote
                        if (vote == "positive") comment.positiveVoteCount++ else comment.negativeVoteCount++
                    }
                    // The comment is replaced in both lists, because the id may be in either one.
                    comments.comments.replaceAll { if (it.id == commentId) comment else it }
                    questions.comments.replaceAll { if (it.id == commentId) comment else it }
                    updateComments(comments)
                    updateComments(questions)
                }
                is ApiResult.Failure -> result.errorMessage.takeIf { it.isNotEmpty() }?.let(::showMessage)
                else -> showMessageRes(ua.com.eldera.shop.R.string.request_failure)
            }
        }
    }

    fun showCommentAnswer(commentId: Int) {
        val offer = offer ?: return
        // A guest is sent to sign-in instead of answering.
        if (!userManager.isLogged()) {
            sendEvent(ShowAuth())
            return
        }
        sendEvent(CommentAnswerRequest(offer.id, commentId))
    }

    fun copyComment(comment: String) = sendEvent(CopyComment(comment))

    fun showNewComment(type: String) {
        val offer = offer ?: return
        sendEvent(ShowNewComment(offer.id, type))
    }

    /**
     * The type follows the selected tab: questions on the questions tab, comments elsewhere.
     */
    fun showNewQuestionOrComment() =
        showNewComment(if (selectedTab == OfferTab.TAB_QUESTIONS) Comment.TYPE_QUESTION else Comment.TYPE_COMMENT)

    /**
     * Built in the same order as the comments tab's gallery row, so a position in that row points
     * at the same attachment here.
     */
    private fun commentAttachments(): List<Attachment> = comments.comments.flatMap { it.images + it.videos }

    /** Opens the attachment at the position of the comments' gallery. */
    fun onAttachmentClick(position: Int) {
        val offer = offer ?: return
        sendEvent(ShowFullSizeAttachmentFragment(offer.id, commentAttachments(), position, commentAttachments().size))
    }

    fun onAttachmentsClick() {
        val offer = offer ?: return
        sendEvent(ShowCommentsAttachments(offer.id, commentAttachments(), commentAttachments().size))
    }

    fun openAttachment(position: Int, attachment: Attachment) {
        val sourceId = attachment.sourceId
        // A video with a source id plays on YouTube; anything else opens the full-size viewer at
        // its place in the comments' attachments, or at 0 when it is not found.
        if (attachment.isVideo && !sourceId.isNullOrEmpty()) {
            sendEvent(PlayYoutubeEvent(sourceId))
        } else {
            val offer = offer ?: return
            val attachments = commentAttachments()
            sendEvent(ShowFullSizeAttachmentFragment(offer.id, attachments, attachments.indexOf(attachment).coerceAtLeast(0), attachments.size))
        }
    }

    fun showReviews() = setSelectedTab(OfferTab.TAB_COMMENTS, true)

    fun scrollToComment(position: Int) {
        // The tab is selected first, then the scroll position is set for the comments tab to read.
        setSelectedTab(OfferTab.TAB_COMMENTS, true)
        commentsScrollData.value = position
    }

    // Tabs and the bottom bar

    fun setSelectedTab(tab: OfferTab) = setSelectedTab(tab, false)

    private fun setSelectedTab(tab: OfferTab, select: Boolean) {
        // A tab the offer does not have is ignored, so links to hidden tabs do nothing.
        if (tab !in tabs) return
        selectedTab = tab
        bottomBarShown = true
        // Only a switch from inside the page sends SelectTab so the pager moves; a switch from the
        // pager itself just records it.
        if (select) sendEvent(SelectTab(tab, true))
        updateBottomBar()
    }

    /** Shows the bottom bar on the all-in-one tab while the list's own bar is out of sight. */
    fun setBottomBarShown(shown: Boolean) {
        // No state is posted when nothing changes.
        if (bottomBarShown == shown) return
        bottomBarShown = shown
        updateBottomBar()
    }

    fun showBottomBar() {
        bottomBarShown = true
        updateBottomBar()
    }

    fun resetBottomBar() {
        bottomBarShown = false
        updateBottomBar()
    }

    private fun updateBottomBar() {
        // Nothing is posted until the offer is loaded.
        val offer = offer ?: return
        // Both show flags follow bottomBarShown; the section title is empty when no section has
        // the selected id, and similar goods are offered whenever the offer cannot be bought.
        bottomBarData.value = BottomBarUiState(
            selectedTab = selectedTab,
            show = bottomBarShown,
            showOnTabAll = bottomBarShown,
            commentsSortTitle = comments.sort?.title.orEmpty(),
            questionsSortTitle = questions.sort?.title.orEmpty(),
            accessoriesSectionTitle = accessories?.sections?.firstOrNull { it.sectionId == accessoriesSectionId }?.title.orEmpty(),
            isOfferInComparisons = comparisonsRepository.isInComparison(offer.id),
            isBuyAvailable = offer.isPurchasable(),
            isOfferInCart = cartRepository.containsOffer(offer.id),
            preorder = offer.preorder,
            showSimilar = !offer.isPurchasable(),
            isWishAvailable = offer.isBuyableOrWaiting(),
            isOfferInWishlists = wishlistsRepository.isOfferInWishlists(offer.id),
            isOfferInWait = offer.isWait,
        )
    }

    // Accessories

    private fun loadAccessories() {
        val offer = offer ?: return
        // Marks the tab as loading before the request.
        accessoriesLoading = true
        updateAccessories()
        viewModelScope.launch {
            val result = apiRepository.getOfferAccessories(offer.id)
            accessoriesLoading = false
            // On failure the error is set and the accessories loaded earlier, if any, stay.
            accessoriesError = when (result) {
                is ApiResult.Success -> {
                    accessories = result.data
                    ErrorType.NONE
                }
                is ApiResult.ConnectionError -> ErrorType.BAD_CONNECTION
                else -> ErrorType.BAD_REQUEST
            }
            updateAccessories()
            // The tab list depends on whether accessories came back, so it is rebuilt after each
            // answer.
            updateTabs()
        }
    }

    private fun updateAccessories() {
        val all = accessories
        // No accessories gives an empty list; -1 gives all offers; a section id gives that
        // section's offers, or none when the section is not there.
        val offers = when {
            all == null -> emptyList()
            accessoriesSectionId == -1 -> all.offers
            else -> all.sections.firstOrNull { it.sectionId == accessoriesSectionId }?.offers.orEmpty()
        }
        accessoriesData.value = AccessoriesState(
            offers.map { OfferItem.LayoutOfferItem(it, 0, 0, "accessories") },
            if (accessoriesLoading) LoadingType.BLOCKING else LoadingType.NONE,
            accessoriesError
        )
    }

    fun showAccessories() {
        val sections = accessories?.sections.orEmpty()
        // The section dialog opens only when there are sections.
        if (sections.isNotEmpty()) sendEvent(ShowAccessoriesSections(sections, accessoriesSectionId))
    }

    /** Shows the accessories of the section with the id, -1 for all. */
    fun selectAccessoriesSection(sectionId: Int) {
        // The id is taken as given; an id no section has shows an empty list.
        accessoriesSectionId = sectionId
        updateAccessories()
        updateBottomBar()
    }

    fun reloadAccessories() = loadAccessories()

    /**
     * Unlike reload, keeps the loaded comments and questions, so their paging goes on from where
     * it stood or does nothing when all are loaded.
     */
    fun reloadOffer() = load()

    fun onAccessoryClicked(offer: Offer) = sendEvent(ShowOffer(offer))

    fun onListOfferClicked(offer: Offer, position: Int, listName: String) = sendEvent(ShowOffer(offer))

    /** Buys the accessory: puts it in the cart and opens the cart. */
    fun onBuyClicked(offer: Offer) {
        // Adds the accessory only if the cart lacks it; the cart opens in both cases.
        if (!cartRepository.containsOffer(offer.id)) cartRepository.add(offer.id)
        sendEvent(OpenCart())
    }

    fun addAccessoryToCart(offer: Offer, quantity: Int) {
        // A quantity of 0 or less removes the offer from the cart.
        if (quantity <= 0) cartRepository.delete(offer.id) else cartRepository.add(offer.id, quantity)
    }

    fun onSuiteOfferClick(offer: Offer, quantity: Int) = addAccessoryToCart(offer, quantity)

    // The all-in-one tab

    fun onShareClicked() {
        val offer = offer ?: return
        // Nothing is shared when the offer has no link.
        offer.href?.let { sendEvent(ShareLink(it)) }
    }

    fun onOfferDetailsClick() {
        val offer = offer ?: return
        sendEvent(ShowOfferComplaint(offer))
    }

    fun setScrollPosition(position: Int) {
        tabAllScrollData.value = position
    }

    fun setSelectedQuantity(quantity: Int) {
        this.quantity = quantity.coerceAtLeast(1)
    }

    fun setSizeGuideShown(shown: Boolean) {
        val offer = offer ?: return
        // Only shown = true opens the chart.
        if (shown) sendEvent(ShowSizeChart(offer.id, offer.producerId, offer.mpath.orEmpty(), offer.sizeOption, null))
    }

    fun showMedia(item: MediaItem) {
        val offer = offer ?: return
        when (item) {
            is MediaItem.Video -> openVideo(item.video)
            is MediaItem.VideoPlayer -> openVideo(item.video)
            else -> {
                // Videos play directly; anything else opens the gallery at the stored photo
                // position.
                val images = offer.images?.takeIf { it.isNotEmpty() } ?: listOfNotNull(offer.image)
                sendEvent(MediaPage(images, offer.videoPresentations, mediaPosition))
            }
        }
    }

    /** Opens the full-size gallery at the photo with the position. */
    fun showMediaAt(position: Int) {
        val offer = offer ?: return
        // Stored without a rebuild; the gallery opens at the given position.
        mediaPosition = position
        val images = offer.images?.takeIf { it.isNotEmpty() } ?: listOfNotNull(offer.image)
        sendEvent(MediaPage(images, offer.videoPresentations, position))
    }

    /** The photo the offer's gallery shows. */
    fun onPhotoSelected(position: Int) {
        // Stored without a rebuild, so the next rebuild keeps this photo.
        mediaPosition = position
    }

    /** The photo shown last in the full-size gallery. */
    fun setGalleryPosition(position: Int) {
        mediaPosition = position
        // Rebuilds so the page gallery moves to the photo last seen full size.
        updateTabAll()
    }

    fun onVideoClicked(video: Video) = openVideo(video)

    private fun openVideo(video: Video) {
        // YouTube videos go by source id, all others by link.
        if (video.isYouTube) sendEvent(PlayYoutubeEvent(video.sourceId)) else sendEvent(PlayVideo(video.href))
    }

    fun showProducer() {
        val offer = offer ?: return
        // The producer's name is sent as its id.
        sendEvent(ShowProducer(offer.producerTitle.orEmpty(), offer.producerName.orEmpty()))
    }

    fun showPromotion() {
        val promotion = offer?.promotion ?: return
        sendEvent(ShowPromotion(promotion.name, promotion.id))
    }

    fun onSectionClick(content: String) {
        val offer = offer ?: return
        sendEvent(ShowSectionFragment(offer.sectionId, offer.sectionTitle))
    }

    fun onCropChanged(cropped: Boolean) {
        // Kept so a rebuilt description block keeps its cropped or full state.
        descriptionTruncated = cropped
    }

    fun onChooseLocality() = sendEvent(ShowChooseCity())

    fun onCreditClick() {
        val offer = offer ?: return
        // Nothing opens until delivery info with its credits has been loaded.
        val info = deliveryInfo ?: return
        sendEvent(BuyInCreditDialog(info.credits, info.creditsWarning.orEmpty(), offer.id))
    }

    fun onOtherSellersClick() {
        val offer = offer ?: return
        sendEvent(ShowOtherSellersFragment(offer.id))
    }

    fun onPaymentInfoClick() {
        val offer = offer ?: return
        sendEvent(ShowPaymentInfo(offer))
    }

    fun onExpertClick() {
        val offer = offer ?: return
        // Only offers with an expert open the expert screen.
        if (offer.expert != null) sendEvent(OpenExpert(offer))
    }

    fun onAdditionalPriceClick() {
        val additionalPrice = offer?.additionalPrice ?: return
        sendEvent(AdditionalPriceInfo(additionalPrice))
    }

    fun onAskSellerClick() {
        val offer = offer ?: return
        sendEvent(ShowQuestion(offer))
    }

    fun onOfferIdClick() {
        val offer = offer ?: return
        sendEvent(CopyOfferId(offer.id))
    }

    fun onStartFitSize() {
        val offer = offer ?: return
        sendEvent(ShowFitSizePicker(fitSize, offer, emptyList()))
    }

    fun onEditFitSize() {
        val offer = offer ?: return
        // With no fit size chosen yet, the picker opens instead of the details.
        val fitSize = fitSize ?: return onStartFitSize()
        sendEvent(ShowFitSizeDetails(fitSize, offer, emptyList()))
    }

    fun onContactUsClick() {
        val offer = offer ?: return
        // The support message is the seller's name, or empty.
        sendEvent(ShowSupport(offer.seller?.name.orEmpty()))
    }

    /** Opens the complaint about the offer's details. */
    fun onFeedbackClick() {
        val offer = offer ?: return
        sendEvent(ShowOfferComplaint(offer))
    }

    fun onMarkdownClick(original: Boolean) {
        val offer = offer ?: return
        // original picks markdownOriginal, otherwise markdown; nothing opens when that one is
        // missing.
        val markdown = (if (original) offer.markdownOriginal else offer.markdown) ?: return
        sendEvent(ShowOfferById(markdown.id))
    }

    override fun onAdapterAction(action: ItemsListAdapter.ListEvent) {
        val offer = offer ?: return
        when (action) {
            is OfferEvents.Buy -> {
                // Buy adds the offer only if it is not in the cart yet and then always opens the
                // cart.
                if (!cartRepository.containsOffer(offer.id)) addCartPurchaseToCart(offer, true)
                sendEvent(OpenCart())
            }
            is OfferEvents.Cart -> {
                // The first tap on the cart button adds the offer; a tap once it is there opens
                // the cart.
                if (cartRepository.containsOffer(offer.id)) sendEvent(OpenCart()) else addCartPurchaseToCart(offer, false)
            }
            is OfferEvents.Wish -> chooseWishlist(-1, offer.id)
            is OfferEvents.Wait -> chooseWishlist(-1, offer.id)
            is OfferEvents.Compare -> {
                // Toggles the offer in the comparison of its section, then refreshes the bar's
                // compare flag.
                if (comparisonsRepository.isInComparison(offer.id)) {
                    comparisonsRepository.delete(offer.sectionId, offer.id)
                } else {
                    comparisonsRepository.add(offer.sectionId, offer.id)
                }
                updateBottomBar()
            }
            is OfferEvents.Similar -> sendEvent(ShowRelatedOffers(offer.id))
            is OfferEvents.OpenLabelEvent -> sendEvent(LabelClick(action.label))
            is OfferEvents.OpenLabelLinkEvent -> action.label.link?.let { sendEvent(OpenLink(it)) }
            is TabAllItemsAdapter.LabelClickAction -> sendEvent(LabelClick(action.label))
            is TabAllItemsAdapter.ToggleDeliveryAction -> {
                deliveryExpanded = action.expanded
                updateTabAll()
            }
            is TabAllItemsAdapter.TitleClickAction -> {
                // Each title tap flips between the collapsed and the full title.
                titleExpanded = !titleExpanded
                updateTabAll()
            }
            is TabAllItemsAdapter.TitleLongClickAction -> sendEvent(CopyOfferTitle(offer.title))
            is TabAllItemsAdapter.ShowFullDescriptionAction -> setSelectedTab(OfferTab.TAB_CHARACTERISTICS, true)
            is TabAllItemsAdapter.OpenCharacteristicsEvent -> setSelectedTab(OfferTab.TAB_CHARACTERISTICS, true)
            is TabAllItemsAdapter.OpenQuestionsEvent -> setSelectedTab(OfferTab.TAB_QUESTIONS, true)
            is TabAllItemsAdapter.OpenReviewsEvent -> showReviews()
            is TabAllItemsAdapter.ShowCategoryAction -> sendEvent(ShowSectionFragment(offer.sectionId, offer.sectionTitle))
            is TabAllItemsAdapter.ShowBreadcrumbsAction -> sendEvent(ShowSectionFragment(offer.sectionId, offer.sectionTitle))
            is TabAllItemsAdapter.OpenOfferAction -> sendEvent(ShowOffer(action.offer))
            is TabAllItemsAdapter.ShowSellerAction -> action.offer.seller?.let { sendEvent(SellerSelected(it)) }
            is TabAllItemsAdapter.AddToCartAction -> {
                if (!cartRepository.containsOffer(action.offer.id)) cartRepository.add(action.offer.id)
                sendEvent(OpenCart())
            }
            is TabAllItemsAdapter.WishlistAction -> chooseWishlist(-1, action.offer.id)
            // The services screen reads both lists back as ArrayLists.
            is TabAllItemsAdapter.EditServicesAction -> sendEvent(ShowServices(offer.id, ArrayList(services), ArrayList(selectedServices)))
            is TabAllKitItemsAdapter.OfferItem -> sendEvent(ShowOffer(action.offer))
            is TabAllKitItemsAdapter.CartPurchaseItem -> {
                // A kit card's purchase goes in once; the cart opens either way.
                if (!cartRepository.containsPurchase(action.cartPurchase)) cartRepository.add(action.cartPurchase)
                sendEvent(OpenCart())
            }
            is TabAllItemsAdapter.OptionSelectedAction -> sendEvent(ShowOfferOptionValuesDialog(action.option))
            is TabAllItemsAdapter.OptionValueSelectedAction -> selectOptionValue(action.value)
            is CharacteristicItemsAdapter.OnDownloadClick -> saveDocument(action.document)
            is CharacteristicItemsAdapter.OnUrlClick -> sendEvent(OpenLink(action.url))
            is CharacteristicItemsAdapter.OnContentClick -> sendEvent(OpenContent(action.content))
            else -> Unit
        }
    }

    // Cart, wishlists and gifts

    /**
     * Puts the offer in the wishlist with the id; -1 asks the user to choose one. An offer already
     * in a wishlist opens it instead.
     */
    fun chooseWishlist(id: Int, offerId: Int) {
        // -1 is no offer, and nothing happens.
        if (offerId == -1) return
        when {
            // With no wishlist given, an offer already saved opens the wishlist that holds it, or
            // id 0 if none is found.
            wishlistsRepository.isOfferInWishlists(offerId) && id == -1 -> {
                val wishlistId = wishlistsRepository.getWishlists().firstOrNull { offerId in it.offersIds }?.id ?: 0
                sendEvent(ShowWishlist(wishlistId))
            }
            id == -1 -> sendEvent(ChooseWishlistNew(offerId))
            // -11 asks to create a new wishlist for the offer.
            id == -11 -> sendEvent(CreateWishlistNew(offerId))
            else -> {
                wishlistsRepository.addOffer(id, offerId)
                showMessageRes(ua.com.eldera.shop.R.string.added_to_wish_list)
            }
        }
        // Refreshes the bar's wishlist flag after any branch.
        updateBottomBar()
    }

    fun setCheckedServices(services: List<*>) {
        // Entries of any other type are dropped.
        selectedServices = services.filterIsInstance<CartPurchase.Service>()
        updateTabAll()
    }

    fun selectGift(giftId: Int, offerId: Int) {
        val offer = offer ?: return
        // offerId -1 matches a gift of any offer; an id that matches no gift keeps the current
        // one.
        gift = offer.gifts?.firstOrNull { it.id == giftId && (offerId == -1 || it.offer.id == offerId) } ?: gift
        updateTabAll()
    }

    fun chooseCredits(paymentId: Int, downPayment: Double) {
        val offer = offer ?: return
        // Adds the offer when needed, then opens the cart with instant payment, the chosen credit
        // and the down payment.
        if (!cartRepository.containsOffer(offer.id)) addCartPurchaseToCart(offer, false)
        sendEvent(OpenCart(true, paymentId, downPayment))
    }

    fun selectKit(selectedId: Int, id: Int, openOfferId: Int) {
        // An openOfferId of -1 opens nothing.
        if (openOfferId != -1) sendEvent(ShowOfferById(openOfferId))
    }

    fun selectOptionValue(value: OfferOptionsResult.Option.Value) {
        // The option value opens its first offer; a value without offers does nothing.
        value.offers.orEmpty().firstOrNull()?.let { sendEvent(ShowOfferById(it.id)) }
    }

    fun onOptionValueSelected(option: OfferOptionsResult.Option.Value, offerId: Int) {
        // Choosing the current offer's own value opens nothing.
        if (offerId != offer?.id) sendEvent(ShowOfferById(offerId))
    }

    fun onLabelSelected(labelId: Int) {
        val labels = offer?.labels ?: return
        // Searches the primary, characteristic, feature and loyalty labels for the first with the
        // id, and opens its link only when that is non-empty.
        val label = (labels.primary.orEmpty() + labels.characteristics + labels.features + labels.loyalty)
            .firstOrNull { it.id == labelId } ?: return
        label.link?.takeIf { it.isNotEmpty() }?.let { sendEvent(OpenLink(it)) }
    }

    fun setFitSize(fitSize: OfferFitSize?) {
        this.fitSize = fitSize
        updateTabAll()
    }

    fun selectSizeById(sizeTitleId: String) {
        // A size id that is not a number, or that is the current offer's, opens nothing.
        sizeTitleId.toIntOrNull()?.takeIf { it != offer?.id }?.let { sendEvent(ShowOfferById(it)) }
    }

    fun updateCarParams(params: CarParams) {
        carParams = params
        updateTabAll()
    }

    fun refreshLocality() {
        val offer = offer ?: return
        // Nothing is requested without an offer or a locality.
        val locality = userManager.user.localityAddress ?: userManager.user.defaultLocalityAddress ?: return
        viewModelScope.launch { loadDelivery(offer, locality) }
    }

    // Documents

    /** Asks where to save the document before downloading it. */
    fun saveDocument(document: Offer.Document) {
        // Kept until downloadDocument uses it once; the picker is offered the title as the file
        // name and the PDF type.
        documentToSave = document
        sendEvent(ShowLocationPicker(document.title, "application/pdf"))
    }

    fun downloadDocument(uri: Uri) {
        // Clearing the document makes a second call do nothing.
        val document = documentToSave ?: return
        documentToSave = null
        sendEvent(OpenLink(document.url))
    }

    // Rating, popups and app updates

    fun onRatingGiven(rating: Int) {
        // Only ratings of 4 and up send the user to the store: 5 does, 3 does not.
        if (rating >= 4) sendEvent(OpenAppInStore)
    }

    fun neverAskRating() = Unit

    fun onConfirmPopupResult(popupId: Int, buttonText: String?) {
        userManager.onConfirmPopupResult(
            popupId, buttonText, items.filterIsInstance<ua.com.eldera.shop.model.dto.Popup>(),
            { _, _ -> }, { content, close -> sendEvent(OpenContent(content, close)) }, { close -> if (close) close() }
        )
    }

    /** An update of the app is available: offers to download it. */
    fun onUpdateAvailable() = sendEvent(StartAppUpdate)

    /** The update is downloaded: installs it. */
    fun onUpdateDownloaded() = sendEvent(CompleteAppUpdate)

    fun onPopupDismiss() = Unit

    fun onReloadAfterError() = reload()

    /**
     * Both pages go back to no comments, unknown total and page 0, so load's calls to loadComments
     * start at the first page.
     */
    fun reload() {
        comments.comments.clear()
        comments.total = -1
        comments.page = 0
        questions.comments.clear()
        questions.total = -1
        questions.page = 0
        load()
    }

    override fun onActivated() {
        // Reloads when nothing has loaded yet or the last load ended in an error; otherwise the
        // page keeps its state.
        if (offer == null || errorType != ErrorType.NONE) reload()
    }
}
