/*
 * Drives a promotion screen: on start it shows any promo info already held, then asks the model
 * for fresh promo info, the main offers and the filter sections, reusing offers and sections the
 * model already has instead of reloading them. Loaded offers are flattened into section headers,
 * capped offer rows and section footers for the view. Cart and wish-list clicks check the model
 * first, and a wish-list id of -1 parks the offer in the model until a list is picked. View
 * updates are skipped whenever view is null.
 */
package ua.com.eldera.shop.ui.discount

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.ui.base.BasePresenter

class DiscountPresenter(
    promoName: String,
    info: PromoInfo? = null,
    private val maxOffersPerSection: Int,
    model: DiscountModel = DiscountModel(promoName, info)
) : BasePresenter<DiscountModel, DiscountView>(model) {

    /**
     * Stops a second overlapping filter request; it is cleared after any result, so a failed load
     * leaves the sections empty and the next onStart tries again.
     */
    private var filtersLoading = false

    // region Lifecycle
    override fun onStart() {
        model.promoInfo?.let {
            // Shown with false; the fresh info from loadPromoInfo passes true only when nothing
            // was held before.
            view?.showPromoInfo(it, false)
        }

        loadPromoInfo()

        // loadMainOffers appends, so offers are fetched only while the list is empty; otherwise
        // the held offers are just rebuilt into items.
        if (model.mainOffers.isEmpty())
            loadMainOffers()
        else
            buildOfferItems()

        if (model.promoSections.isEmpty())
            loadFilterSections()
        else
            view?.showSections(model.promoSections)
    }
    // endregion

    // region Events
    fun onOfferCartClick(offer: Offer) {
        launch {
            if (model.isInCart(offer.id)) {
                view?.showAlreadyInCart()
                return@launch
            }

            model.addToCart(offer)
            showMessage(R.string.add_offer_to_cart)
        }
    }

    fun onSectionClick(sectionId: String) {
        view?.openSection(model.promoName, sectionId, model.promoInfo, model.promoSections)
    }

    fun onWishClick(offer: Offer, wishListId: Int) {
        launch {
            // -1 means no list was chosen yet: the offer is stored and the selector shown, and
            // onSelectedWishClick later replays this call with the chosen id.
            if (wishListId == -1) {
                model.offerToAddInWishList = offer
                view?.showWishListSelector()
            } else {
                if (model.isInWishList(offer.id)) {
                    view?.showWishListItem(model.getWishListId(offer.id))
                } else {
                    when (model.addToWishList(offer.id, wishListId)) {
                        is ApiResult.Success -> showMessage(R.string.added_to_wish_list)
                        is ApiResult.Failure -> showMessage(R.string.request_failure)
                        is ApiResult.NetworkError -> showNetworkError()
                    }
                }
            }
        }
    }

    fun onSelectedWishClick(wishListId: Int) {
        model.offerToAddInWishList?.let {
            onWishClick(it, wishListId)
        }
    }
    // endregion

    // region Methods
    private fun loadPromoInfo() {
        launch {
            when (val result = model.loadPromoInfos(model.promoName)) {
                is ApiResult.Success -> {
                    // Only the first record is used; a non-null redirect opens it and leaves
                    // model.promoInfo unchanged.
                    result.value.records.firstOrNull()?.let { promoInfo ->
                        val redirect = promoInfo.redirect
                        if (redirect == null) {
                            view?.showPromoInfo(promoInfo, model.promoInfo == null)
                            model.promoInfo = promoInfo
                        } else {
                            view?.openRedirect(redirect)
                            view?.hideProgress()
                        }
                    }
                }
            }
        }
    }

    private fun loadFilterSections() {
        launch {
            if (filtersLoading) return@launch
            filtersLoading = true

            when (val result = model.loadPromoFilters(model.promoName)) {
                is ApiResult.Success -> {
                    // addAll appends, which relies on onStart calling this only while the list is
                    // empty.
                    model.promoSections.addAll(result.value.sections)
                    view?.showSections(model.promoSections)
                }
            }

            filtersLoading = false
        }
    }

    private fun loadMainOffers() {
        launch {
            // Uses the base loading flag, so a load already running makes this call return without
            // fetching.
            if (isLoading()) return@launch
            showLoading()

            val result = model.loadMainOffers(model.promoName)

            hideLoading()
            when (result) {
                is ApiResult.Success -> {
                    model.mainOffers.addAll(result.value.records)
                    buildOfferItems()
                }
                is ApiResult.Failure -> {
                    // Failure code 180 shows a loading error and hides progress; any other failure
                    // code only shows a short message.
                    if (result.code == 180) {
                        view?.showLoadingError()
                        view?.hideProgress()
                    } else {
                        showMessage(R.string.request_failure)
                    }
                }
                is ApiResult.NetworkError -> showNetworkError()
            }
        }
    }

    private fun buildOfferItems() {
        val result = arrayListOf<DiscountListItem>()

        model.mainOffers.forEach { section ->
            if (section.sectionId != 0 && section.sectionTitle?.isNotEmpty() == true) {
                result += DiscountListItem.SectionItem(section.sectionId.toString(), section.sectionTitle)
            }

            // With a cap of 4, a section with id 7, a title and 10 offers yields a header "7",
            // four offer rows and a footer "7".
            section.offers.take(maxOffersPerSection).forEach { offer ->
                result += DiscountListItem.OfferItem(offer)
            }

            if (section.sectionId != 0) result += DiscountListItem.SectionFooterItem(section.sectionId.toString())
        }

        view?.setItems(result)
    }
    // endregion
}
