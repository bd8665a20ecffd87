/*
 * Loads a section's portal, asks for age confirmation when the server requires it, and prunes
 * unsupported blocks before display. The first successful portal is cached in the model, so later
 * refresh calls re-show it without a network call. Failure codes choose between opening the plain
 * section, showing the server message and a generic error.
 */
package ua.com.eldera.shop.ui.portal

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.dto.Portal
import ua.com.eldera.shop.ui.base.BasePresenter

class PortalPresenter(
    sectionId: Int,
    model: PortalModel = PortalModel(sectionId)
) : BasePresenter<PortalModel, PortalView>(model) {
    /**
     * Whitelist of block types; filterBlocks removes any block whose type is not listed.
     */
    private val allowedBlockTypes = listOf(
        "block-1",
        "block-2",
        "block-3",
        "block-sections"
    )

    /**
     * Whitelist of content methods, checked on block, group and link content.
     */
    private val allowedMethods = listOf(
        "OffersSections",
        "OffersPortal"
    )

    private fun loadPortalContent() {
        launch {
            // Returns early while a load is already marked in progress, so repeated resumes start
            // no duplicate requests.
            if (isLoading) return@launch

            isLoading = true
            view?.showProgress()
            val response = model.fetchPortalContent(model.sectionId)
            this@PortalPresenter.cancelRequests()
            when (response) {
                is ApiResult.Success -> {
                    val responseModel = response.value
                    val confirmAge = responseModel.confirmAge
                    // The dialog appears only when the server sends an age requirement and the
                    // stored flag is false. The portal below is still shown either way.
                    if (confirmAge != null && !model.isAgeConfirmed()) {
                        model.confirmAge = confirmAge
                        view?.showAgeConfirmDialog()
                    }

                    // Only the first record is used; an empty list shows nothing and leaves the
                    // cache empty.
                    val portal = responseModel.records.firstOrNull()
                    if (portal != null) {
                        // Filtering happens before caching, so refresh re-shows the already pruned
                        // portal without filtering again.
                        filterBlocks(portal)
                        model.portal = portal
                        view?.onPortalSelected(portal)
                        view?.showPortal(portal)
                    }
                }
                is ApiResult.Failure -> {
                    when (response.code) {
                        // Code 3 switches to the section screen, 1080 shows the server's own
                        // message, and any other code shows the generic failure string.
                        3 -> {
                            view?.openSection(model.sectionId)
                            view?.hideProgress()
                        }
                        1080 -> view?.showError(response.message)
                        else -> showMessage(R.string.request_failure)
                    }
                }
                is ApiResult.NetworkError -> showNetworkError()
            }
        }
    }

    // Drops blocks, groups and links whose type or content method is not supported
    private fun filterBlocks(portal: Portal) {
        // Prunes the lists in place through iterator.remove, so blocks, groups and links must be
        // removable collections.
        portal.blocks?.let { blocks ->
            val iterator = blocks.iterator()
            while (iterator.hasNext()) {
                val block = iterator.next()

                val blockGroups = block.groups
                // A block goes if it has no groups, its type is not listed, or it has content with
                // an unlisted method. For example, type "block-2" with method "OffersPortal"
                // stays, but the same block with method "X" is removed. A block without content is
                // judged only on groups and type.
                if (blockGroups == null || !allowedBlockTypes.contains(block.type)
                    || (block.content != null && !allowedMethods.contains(block.content?.method))
                ) iterator.remove()
                else {
                    val groupIterator = blockGroups.iterator()
                    while (groupIterator.hasNext()) {
                        val group = groupIterator.next()
                        if (group.content != null && !allowedMethods.contains(group.content?.method)) {
                            groupIterator.remove()
                            continue
                        }

                        val groupLinks = group.links
                        if (!groupLinks.isNullOrEmpty()) {
                            val linkIterator = groupLinks.iterator()
                            while (linkIterator.hasNext()) {
                                val link = linkIterator.next()
                                val hasLinkContent = link.content != null

                                // Unlike blocks and groups, a link with no content is dropped.
                                if (!hasLinkContent || !allowedMethods.contains(link.content?.method))
                                    linkIterator.remove()
                            }

                            // A group is removed only when filtering emptied its links. A group
                            // whose links were null or empty from the start is kept, and so is a
                            // block left with no groups.
                            if (groupLinks.isEmpty()) groupIterator.remove()
                        }
                    }
                }
            }
        }
    }

    /**
     * Only stores the flag; the portal shown meanwhile is left unchanged.
     */
    fun confirmAge() {
        model.markAgeConfirmed()
    }

    /**
     * Does nothing if the last load carried no age requirement.
     */
    fun showConfirmAge() {
        model.confirmAge?.let { confirmAge ->
            view?.openContent(confirmAge.content)
            view?.hideProgress()
        }
    }

    override fun refresh() {
        val currentPortal = model.portal
        // The network is used only while no portal is cached.
        if (currentPortal == null) loadPortalContent() else view?.showPortal(currentPortal)
    }
}
