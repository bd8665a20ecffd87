/*
 * Builds the main screen's adapter list from data held in MainModel and rebuilds it as network
 * callbacks fill that data in. loadData starts only the loads whose model data is still missing.
 * Most loaders write their result into the model and call notifyItemsReady, which emits on a
 * subject that attachView debounces before showItems calls collectItems on the main thread. The
 * model is the shared state: many loaders store a placeholder in onStart, so a repeated loadData
 * does not request the same data twice. Recent offers trigger follow-up recommendation loads, and
 * the public methods handle clicks, startup hints and push prompt scheduling.
 */
package ua.com.eldera.shop.ui.main

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import timber.log.Timber
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.result.GetBigBannersResponse
import ua.com.eldera.shop.api.response.result.GetBigBannersResponse.BigBanner
import ua.com.eldera.shop.api.response.result.GetMainBlockResponse
import ua.com.eldera.shop.api.response.result.GetOfferRecommendationsResponse
import ua.com.eldera.shop.api.response.result.GetOffersInfoResponse
import ua.com.eldera.shop.api.response.result.GetPersonalBlocksResponse
import ua.com.eldera.shop.api.response.result.GetPositionBannersResponse
import ua.com.eldera.shop.api.response.result.GetPositionBannersResponse.PositionBanners
import ua.com.eldera.shop.api.response.result.GetPositionBannersResponse.PositionBanners.Banner
import ua.com.eldera.shop.model.dto.result.GetRecentOffersResponse
import ua.com.eldera.shop.api.response.result.GetUnreadMessagesCountResponse
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.AdapterItems
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.ui.main.MainItem.BigBannersItem
import ua.com.eldera.shop.ui.main.MainItem.BigVersionItem
import ua.com.eldera.shop.ui.main.MainItem.BlockOfferItem
import ua.com.eldera.shop.ui.main.MainItem.BlockTitleItem
import ua.com.eldera.shop.ui.main.MainItem.BottomItem
import ua.com.eldera.shop.ui.main.MainItem.CarouselItem
import ua.com.eldera.shop.ui.main.MainItem.ContactItem
import ua.com.eldera.shop.ui.main.MainItem.MainTopBannerItem
import ua.com.eldera.shop.ui.main.MainItem.PositionBannerItem
import ua.com.eldera.shop.ui.main.MainItem.ToCatalogItem
import ua.com.eldera.shop.ui.main.MainItem.YouLikeOfferItem
import ua.com.eldera.shop.utils.exts.onlyDigits
import ua.com.eldera.shop.utils.exts.plusAssign

class MainPresenter(model: MainModel = MainModel()) : BasePresenter<MainModel, MainView>(model) {

	/**
	 * Emits a signal that the list should be rebuilt; the subscriber in attachView ignores the
	 * emitted value, so only the timing of emissions matters.
	 */
	private val itemsReadySubject = PublishSubject.create<String>()

	private fun addToWishList(
		offer: Offer,
		wishlistId: Int
	) {
		model.addOfferToWishlist(offer.id, wishlistId)
		showToast(R.string.added_to_wish_list)
	}

	/**
	 * Calls showUpdateRequired when the digits of the supported Android version, parsed as an Int,
	 * exceed model.appVersionCode. For example, if onlyDigits yields "215" and appVersionCode is
	 * 210, the prompt is shown. An empty digit string is skipped before toInt so parsing cannot
	 * fail on it.
	 */
	private fun checkAppVersion() {
		val version = model.appVersion
		if (version != null) {
			val android = version.android
			if (android != null) {
				val supported = android.supported
				if (supported != null) {
					if (onlyDigits(supported).isNotEmpty() && onlyDigits(supported).toInt() > model.appVersionCode) {
						view?.showUpdateRequired()
					}
				}
			}
		}
	}

	/**
	 * Only for authorized users; a null result counts as 0. It does not call notifyItemsReady,
	 * because the count is not part of the adapter list.
	 */
	private fun loadUnreadMessagesCount() {
		if (model.isAuthorized) {
			model.loadUnreadMessagesCount(object : ApiCallback<GetUnreadMessagesCountResponse?> {
				override fun onSuccess(response: GetUnreadMessagesCountResponse) {
					val count: Int
					val result = response.result
					count = if (result != null) result.count else 0
					model.unreadMessagesCount = (count)
				}
			})
		}
	}

	/**
	 * Assembles sections in a fixed order: head, recent and recommendation carousels, popular,
	 * new, "you like", then the bottom items. Loader items mark sections still loading, and each
	 * position banner slot uses only the first banner of its list.
	 */
	private fun collectItems(): MutableList<AdapterItem> {
		Timber.d("#### collectItems start")
		val items = ArrayList<AdapterItem>()
//		head
		if (model.positionBanners == null) {
			items.add(MainTopBannerItem(PositionBanners.Banner()))
		} else {
			model.positionBanners?.mainTop?.let {
				it.firstOrNull()?.let { items.add(MainTopBannerItem(it)) }
			}
		}
		// Always added, with an empty list until banners arrive, so the head keeps the same shape.
		items.add(BigBannersItem((model.bigBanners ?: listOf()), "top"))
		items.add(ToCatalogItem("head"))

//		main
		if (model.recentOffers.isEmpty() && model.bigBanners == null) {
			items.add(AdapterItems.LoaderItem("loaderBigBanners"))
		}

		if (model.recentOffers.isNotEmpty()) {
			val offers = model.recentOffers
			items.add(CarouselItem((offers), "recent"))
			model.positionBanners?.afterRecent?.let {
				it.firstOrNull()?.let { items.add(PositionBannerItem(it, "afterRecent")) }
			}
			// The loader shows while no recommendation list has been stored for any offer, not
			// just for the first offer.
			if (model.recommendationsRecent.isEmpty()) {
				items.add(AdapterItems.LoaderItem("loaderRecommendationsRecent"))
			}
			val firstRecentOffer = model.recentOffers.firstOrNull()
			// The !! is safe only because recentOffers is non-empty inside this branch.
			val recommendationsRecent = model.recommendationsRecent[firstRecentOffer!!.id]
			var hasSet = false
			if (model.recommendationsRecent[firstRecentOffer.id] != null && recommendationsRecent!!.isNotEmpty()) {
				items.add(CarouselItem(model.recommendationsRecent[firstRecentOffer.id]!!, "recommended"))
				hasSet = true
			}
			// Fallback when the first offer has no usable list: it takes the last non-empty list
			// in map iteration order (there is no break). The more_to_choose fallback below takes
			// the first one.
			if (!hasSet) {
				var recentRecommendations: List<Offer>? = null
				for (o in model.recommendationsRecent.values) {
					if (o.isNotEmpty()) recentRecommendations = o
				}
				if (recentRecommendations != null) {
					items.add(CarouselItem(recentRecommendations, "recommended"))
				}
			}
			// "More to choose" is keyed by the second recent offer, matching loadMoreToChoose.
			if (model.recentOffers.size >= 2) {
				val offerTwo = model.recentOffers[1]
				val recentCarouselOffers = model.recommendationsMoreToChoose[offerTwo.id]
				var hasSetMoreToChoose = false
				if (model.recommendationsMoreToChoose[offerTwo.id] != null && recentCarouselOffers!!.isNotEmpty()) {
					items.add(CarouselItem(model.recommendationsMoreToChoose[offerTwo.id]!!, "more_to_choose"))
					hasSetMoreToChoose = true
				}
				if (!hasSetMoreToChoose) {
					var moreToChooseOffers: List<Offer>? = null
					for (o in model.recommendationsMoreToChoose.values) {
						if (o.isNotEmpty()) {
							moreToChooseOffers = o
							break
						}
					}
					if (moreToChooseOffers != null) {
						items.add(CarouselItem(moreToChooseOffers, "more_to_choose"))
					}
				}
			}
		}

		if (model.lastOrderAccessories != null && model.lastOrderAccessories!!.isNotEmpty()) {
			items.add(CarouselItem(model.lastOrderAccessories!!, "last_purchase_accessories"))
		}

		model.positionBanners?.afterRecommendations?.let {
			it.firstOrNull()?.let { items.add(PositionBannerItem(it, "afterRecommendations")) }
		}

//		popular
		var blocks = model.blocks
		if (blocks != null) {
			// Only the first block flagged popular that has shelves is shown, and each shelf
			// contributes just its first offer.
			blocks.firstOrNull { it.isPopular && !it.sectionOffers.isNullOrEmpty() }
				?.let {
					val blockTitle = it.title
					items.add(BlockTitleItem((blockTitle)))
					it.sectionOffers?.let { shelves ->
						for (shelf in shelves) {
							val blockOffers = shelf.offers
							blockOffers?.let {
								it.firstOrNull()?.let { offer -> items.add(BlockOfferItem(offer, "popular")) }
							}
						}
					}
				}
		}
		model.positionBanners?.afterPopular?.let {
			it.firstOrNull()?.let { items.add(PositionBannerItem(it, "afterPopular")) }
		}

//		new
		blocks = model.blocks
		if (blocks != null) {
			// Same rule as the popular block: first matching block only, one offer per shelf.
			blocks.firstOrNull { it.isNew && !it.sectionOffers.isNullOrEmpty() }
				?.let {
					val blockTitle = it.title
					items.add(BlockTitleItem((blockTitle)))
					it.sectionOffers?.let { shelves ->
						for (shelf in shelves) {
							val blockOffers = shelf.offers
							blockOffers?.let {
								it.firstOrNull()?.let { offer -> items.add(BlockOfferItem(offer, "new")) }
							}
						}
					}
				}
		}

		//        you like
		var haveOffers = false
		// The title is added only if at least one list is non-empty; the lists for all offers are
		// then appended in map order.
		for (offers in model.recommendationsYouLike.values) {
			if (offers.isNotEmpty()) haveOffers = true
		}
		if (haveOffers) {
			items.add(BlockTitleItem(R.string.main_additional_recommendations))
			for (offers in model.recommendationsYouLike.values) items.addAll(offers.map{ YouLikeOfferItem(it) })
		}
		// Stays true from startRequest in loadRecommendations until the callback finishes the
		// request.
		if (isRequestInProgress("loadRecommendationsYouLike")) {
			items.add(AdapterItems.LoaderItem("loadRecommendationsYouLike"))
		}

//		bottom
		items.add(BottomItem("bottom"))
		// The second catalog link is added only on long lists. For example, with 11 items
		// collected so far it is added, and with 10 it is not.
		if (items.size > 10) items.add(ToCatalogItem("bottom"))
		model.positionBanners?.mainBottom?.let {
			it.firstOrNull()?.let { items.add(PositionBannerItem(it, "mainBottom")) }
		}
		items.add(ContactItem("contact_us"))
		items.add(BigVersionItem("bottomToBigVersion"))
		Timber.d("#### collectItems end " + items.size)
		return items
	}

	/**
	 * onStart sets an empty list so a later loadData skips this load and collectItems drops the
	 * banner loader. Only banners whose canBeOpen returns true are kept. On failure the list set
	 * in onStart stays.
	 */
	private fun loadBigBanners() {
		model.loadBigBanners(object : ApiCallback<GetBigBannersResponse?> {
			override fun onStart() {
				model.bigBanners = emptyList()
				notifyItemsReady()
			}

			override fun onSuccess(response: GetBigBannersResponse) {
				if (response.isSuccessResult()) {
					model.bigBanners = response.result!!.records.filter { it.canBeOpen() }
				} else {
					model.bigBanners = emptyList()
				}
				notifyItemsReady()
			}

			override fun onFailure() {
				notifyItemsReady()
				view?.hideLoading()
				showNetworkError()
			}
		})
	}

	/**
	 * Skipped once lastOrderAccessories is non-null. onStart sets it to an empty list, so an
	 * in-flight request also blocks a repeat. Any unsuccessful response leaves the list empty.
	 */
	private fun loadPersonalBlocks() {
		if (model.lastOrderAccessories == null) {
			model.loadPersonalBlocks(object : ApiCallback<GetPersonalBlocksResponse?> {
				override fun onStart() {
					model.lastOrderAccessories = emptyList()
					notifyItemsReady()
				}

				override fun onSuccess(response: GetPersonalBlocksResponse) {
					model.lastOrderAccessories = emptyList()
					if (response.isSuccessResult()) {
						response.result?.lastPurchaseAccessories?.let {
							model.lastOrderAccessories = (it)
						}
					}
					notifyItemsReady()
				}
			})
		}
	}

	/**
	 * The empty list set in onStart stops loadData from requesting again, and it also stays in
	 * place when the response carries no records.
	 */
	private fun loadMainBlocks() {
		model.loadMainBlock(object : ApiCallback<GetMainBlockResponse?> {
			override fun onStart() {
				model.blocks = emptyList()
				notifyItemsReady()
			}

			override fun onSuccess(response: GetMainBlockResponse) {
				model.blocks = (emptyList())
				if (response.isSuccessResult()) {
					response.result?.records?.let {
						model.blocks = it
					}
				}
				notifyItemsReady()
			}
		})
	}

	/**
	 * An empty PositionBanners set in onStart replaces the null state, so collectItems stops
	 * showing the placeholder top banner.
	 */
	private fun loadPositionBanners() {
		model.loadPositionBanners(object : ApiCallback<GetPositionBannersResponse?> {
			override fun onStart() {
				model.positionBanners = PositionBanners()
				notifyItemsReady()
			}

			override fun onSuccess(response: GetPositionBannersResponse) {
				if (response.isSuccessResult()) {
					model.positionBanners = response.result
				} else {
					model.positionBanners = PositionBanners()
				}
				notifyItemsReady()
			}

			override fun onFailure() {
				notifyItemsReady()
			}
		})
	}

	/**
	 * Authorized users get up to 10 offers from the server. Guests get offer info for up to 10
	 * locally stored ids. Either success path then starts the two recommendation loads that key on
	 * the first and second recent offers.
	 */
	private fun loadRecentOffers() {
		if (isRequestAvailable("loadRecent")) {
			if (model.isAuthorized) {
				model.loadRecentOffers(10, object : ApiCallback<GetRecentOffersResponse?> {
					override fun onStart() {
						finishRequest("loadRecent")
						notifyItemsReady()
					}

					override fun onSuccess(response: GetRecentOffersResponse) {
						if (response.isSuccessResult()) {
							model.recentOffers = response.result!!.records
							loadRecommendedRecent()
							loadMoreToChoose()
						}
						finishRequest("loadRecent")
						notifyItemsReady()
					}

					override fun onFailure() {
						finishRequest("loadRecent")
						notifyItemsReady()
						view?.hideLoading()
						showNetworkError()
					}
				})
			} else {
				val productIds = model.ids.take(10)
				if (productIds.isNotEmpty()) {
					model.loadOffersInfo(productIds, object : ApiCallback<GetOffersInfoResponse?> {
						override fun onStart() {
							finishRequest("loadRecent")
							notifyItemsReady()
						}

						override fun onSuccess(response: GetOffersInfoResponse) {
							if (response.isSuccessResult()) {
								model.recentOffers = response.result!!.records!!
								loadRecommendedRecent()
								loadMoreToChoose()
							}
							finishRequest("loadRecent")
							notifyItemsReady()
						}

						override fun onFailure() {
							finishRequest("loadRecent")
							notifyItemsReady()
							view?.hideLoading()
							showNetworkError()
						}
					})
				} else {
					finishRequest("loadRecent")
				}
			}
		}
	}

	/**
	 * Keyed by the second recent offer's id, and requested only if no entry exists. The empty list
	 * stored in onStart marks it as requested. If the entry already exists, the list is simply
	 * refreshed.
	 */
	private fun loadMoreToChoose() {
		if (model.recentOffers.size >= 2) {
			val id = model.recentOffers[1].id
			if (model.recommendationsMoreToChoose[id] == null) {
				model.loadOfferRecommendations("more_to_choose", id, object : ApiCallback<GetOfferRecommendationsResponse?> {
					override fun onStart() {
						model.recommendationsMoreToChoose[id] = emptyList()
						notifyItemsReady()
					}

					override fun onSuccess(response: GetOfferRecommendationsResponse) {
						if (response.isSuccessResult()) {
							model.recommendationsMoreToChoose[id] = response.result!!.records
						} else {
							model.recommendationsMoreToChoose[id] = emptyList()
						}
						notifyItemsReady()
					}
				})
			} else {
				notifyItemsReady()
			}
		}
	}

	/**
	 * Same pattern as loadMoreToChoose, keyed by the first recent offer.
	 */
	private fun loadRecommendedRecent() {
		if (model.recentOffers.isNotEmpty()) {
			val id = model.recentOffers.firstOrNull()!!.id
			if (model.recommendationsRecent[id] == null) {
				model.loadOfferRecommendations("recommended_recent", id, object : ApiCallback<GetOfferRecommendationsResponse?> {
					override fun onStart() {
						model.recommendationsRecent[id] = emptyList()
						notifyItemsReady()
					}

					override fun onSuccess(response: GetOfferRecommendationsResponse) {
						if (response.isSuccessResult()) {
							model.recommendationsRecent[id] = response.result!!.records
						} else {
							model.recommendationsRecent[id] = emptyList()
						}
						notifyItemsReady()
					}
				})
			} else {
				notifyItemsReady()
			}
		}
	}

	/**
	 * startRequest runs before showItems, so the rebuilt list already contains the "you like"
	 * loader. Success and failure both finish the request, which lets loadNextRecommendations
	 * start the next offer.
	 */
	private fun loadRecommendations(id: Int) {
		startRequest("loadRecommendationsYouLike")
		view?.showItems(collectItems())
		model.loadOfferRecommendations("recommendations_main", id, object : ApiCallback<GetOfferRecommendationsResponse?> {
			override fun onStart() {
				model.recommendationsYouLike[id] = emptyList()
				notifyItemsReady()
			}

			override fun onSuccess(response: GetOfferRecommendationsResponse) {
				if (response.isSuccessResult()) {
					model.recommendationsYouLike[id] = response.result!!.records
				} else {
					model.recommendationsYouLike[id] = emptyList()
				}
				finishRequest("loadRecommendationsYouLike")
				notifyItemsReady()
			}

			override fun onFailure() {
				finishRequest("loadRecommendationsYouLike")
				notifyItemsReady()
			}
		})
	}

	/**
	 * Each load runs only when its data is missing, so calling this again reuses what the model
	 * already holds. Recent recommendations are still checked because they key on the current
	 * recent offers.
	 */
	override fun loadData() {
		if (model.isShowSplash) updateLoadingState()
		else view?.hideLoading()
		if (model.bigBanners == null) loadBigBanners()
		if (model.positionBanners == null) loadPositionBanners()
		if (model.recentOffers.isEmpty()) loadRecentOffers()
		else {
			loadRecommendedRecent()
			loadMoreToChoose()
		}
		if (model.isAuthorized) loadPersonalBlocks()
		else model.lastOrderAccessories = null
		if (model.blocks == null) loadMainBlocks()
		checkAppVersion()
		loadUnreadMessagesCount()
		// Renders the current state at once instead of waiting for the debounced rebuild.
		view?.showItems(collectItems())
	}

	private fun notifyItemsReady() {
		Timber.d("#### onItemsReady")
		itemsReadySubject.onNext("")
	}

	/**
	 * Clearing isShowSplash first means only one loadData call goes through this branch. Full-time
	 * splash takes priority over the promo periods, which are checked in a fixed order.
	 */
	private fun updateLoadingState() {
		model.isShowSplash = false
		if (model.isShowSplashFullTime) {
			model.isShowSplashFullTime = true
			view?.showSplashFullTime()
		} else if (model.isMarchPromoPeriod) {
			view?.showMarchPromo()
		} else if (model.isJulyPromoPeriod) {
			view?.showJulyPromo()
		} else if (model.isAugustPromoPeriod) {
			view?.showAugustPromo()
		} else {
			view?.hideSplash()
		}
	}

	override fun attachView(view: MainView) {
		super.attachView(view)
		// Each emission restarts the 1500 ms timer. For example, notifications at 0, 500 and 1200
		// ms produce a single showItems at about 2700 ms, on the main thread.
		disposables.plusAssign(itemsReadySubject.debounce(1500, TimeUnit.MILLISECONDS)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe { showItems() })
		// 2500 ms after attach, it hides loading and shows startup hints, whatever state the loads
		// are in.
		disposables.plusAssign(Completable.complete()
			.subscribeOn(Schedulers.io())
			.delay(2500, TimeUnit.MILLISECONDS)
			.observeOn(AndroidSchedulers.mainThread())
			.doOnComplete {
				this@MainPresenter.view?.hideLoading()
				showStartupHints()
			}
			.subscribe())
	}

	/**
	 * Shows at most one hint per call, in priority order, and persists the first-start and barcode
	 * flags so they fire once. onStartupHintsShown is called even when no hint was shown.
	 */
	fun showStartupHints() {
		if (model.isFirstStart) {
			model.isFirstStart = false
			model.clearSession()
			model.saveBoolean("is_first_start", false)
			view?.showStartupHint()
		} else if (model.isShowBarcodeGuide) {
			model.isShowBarcodeGuide = false
			model.saveBoolean("show_guide_barcoder", false)
			view?.showBarcodeHint()
		} else if (model.isRequestSmartLock && !model.isAuthorized) {
			model.isRequestSmartLock = false
			view?.showSmartLock()
		}
		view?.onStartupHintsShown()
	}

	/**
	 * The first time, with no stored date (<= 0), it only schedules the prompt one week ahead.
	 * Once that date has passed, it shows the prompt and reschedules 90 days out. 90L keeps the
	 * arithmetic in Long: 90 days is 7,776,000,000 ms, beyond Int range, while 7 days
	 * (604,800,000) fits.
	 */
	fun checkPushNotificationPrompt() {
		if (model.isAuthorized) {
			val datePush = model.getLong("date_show_enable_push_notifications")
			if (datePush <= 0) {
				val week = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000
				model.setPushNotificationsDate(week)
			} else if (datePush < System.currentTimeMillis()) {
				val quarter = System.currentTimeMillis() + 90L * 24 * 60 * 60 * 1000
				model.setPushNotificationsDate(quarter)
				view?.showPushNotificationsPrompt()
			}
		}
	}

	fun showUpdateBanner() {
		view?.showUpdateBanner()
	}

	/**
	 * Copies the banner's target into a Content so it opens through the same path as other
	 * content.
	 */
	fun onBigBannerClick(banner: BigBanner) {
		val content = Content()
		content.id = banner.entityId
		content.name = banner.entityName
		content.method = banner.entity
		view?.openContent(content)
	}

	fun onPromoClick() {
		view?.openPromo()
	}

	fun onCartClick(offer: Offer) {
		launch {
			if (model.isOfferInCart(offer)) {
				view?.showAlreadyInCart()
			} else {
				model.addToCart(offer)
				showToast(R.string.add_offer_to_cart)
			}
		}
	}

	fun onComparisonClick(offer: Offer) {
		if (model.isOfferAdded(offer)) {
			model.addOffer(offer)
			showToast(R.string.add_offer_to_comparison)
		} else if (model.isOfferInComparison(offer)) {
			view?.showComparison(offer.sectionId)
		} else if (model.getOffersCount(offer.sectionId) < 2) {
			showToast(R.string.comparisons_min_offers_limit)
		}
	}

	/**
	 * Loads one offer at a time. It picks the first recent offer with no entry yet, and the empty
	 * list stored in onStart keeps that offer from being picked twice. When every offer has an
	 * entry, it does nothing.
	 */
	fun loadNextRecommendations() {
		if (!isRequestInProgress("loadRecommendationsYouLike")) {
			for (offer in model.recentOffers) {
				if (!model.recommendationsYouLike.containsKey(offer.id)) {
					loadRecommendations(offer.id)
					break
				}
			}
		}
	}

	/**
	 * Unknown or missing methods are ignored. ExternalLink needs a url and the retail page methods
	 * need a name, or nothing opens.
	 */
	fun onBannerClick(banner: Banner) {
		val content = banner.content
		if (content == null) return
		val contentMethod = content.method ?: return
		when (contentMethod) {
			"ExternalLink" -> {
				content.url?.let {
					view?.openUrl(it)
				}
			}
			"Promo", "OffersSections", "OffersPortal", "Promotion", "Offer" -> {
				view?.openContent(content)
			}
			"RetailPages", "RetailPagesPopup" -> {
				content.name?.let {
					view?.openRetailPages(it)
				}
			}
			else -> {
			}
		}
	}

	/**
	 * With exactly one wishlist the offer is added directly. Otherwise the offer is stored in the
	 * model for onWishlistSelected and the picker is shown.
	 */
	fun onWishlistClick(offer: Offer) {
		if (model.isOfferInWishlist(offer.id)) {
			val wishlistId = model.getWishlistIdOf(offer.id)
			view?.showAlreadyInWishlist(wishlistId)
		} else {
			if (model.wishlists.size == 1) {
				addToWishList(offer, model.wishlists[0].id)
			} else {
				model.offerToAddInWishList = offer
				view?.showWishlistPicker()
			}
		}
	}

	fun onWishlistSelected(wishlistId: Int) {
		// -1 from the picker means the user asked to create a new wishlist.
		if (wishlistId == -1) {
			view?.showCreateWishlist()
		} else {
			model.offerToAddInWishList?.apply { addToWishList(this, wishlistId) }
		}
	}

	fun showBarcodeGuide() {
		model.isShowBarcodeGuide = true
	}

	/**
	 * Hides loading only once bigBanners and blocks are non-null, which their loaders set in
	 * onStart, and the splash is not visible.
	 */
	fun showItems() {
		Timber.d("#### showItems ")
		view?.showItems(collectItems())
		if (model.bigBanners != null && model.blocks != null && !model.isSplashVisible) {
			view?.hideLoading()
		}
	}
}
