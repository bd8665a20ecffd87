/*
 * Shows one portal section as a grid list whose title and items come from PortalViewModel's
 * uiState. Item clicks, banner page changes and results from the "CONFIRM_DIALOG" fragment result
 * are passed on to the view model. While the fragment is resumed, a repeating timer calls
 * resumeRefresh on the adapter. onViewCreated must install the adapter before the observers,
 * because every adapter lookup here casts recyclerView.adapter to PortalAdapter.
 */
package ua.com.eldera.shop.ui.portal

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.views.FilteredSpaceDecoration
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentPortalBinding
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Portal
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.getGridColumnCount
import viewbinding.viewBinding

class PortalFragment : PortalHiltFragment(R.layout.fragment_portal, R.id.screen_portal, "") {

    companion object {

        /**
         * Builds a navigation target to portalFragment, packing id, name and tags under
         * "sectionId", "title" and "ARG_UTM_TAGS"; name and tags may be null.
         */
        fun create(id: Int, name: String? = null, tags: UtmTags? = null): NavDirections {
            return NavigationDirectionsWrapper(
                R.id.portalFragment,
                bundleOf("sectionId" to id, "title" to name, "ARG_UTM_TAGS" to tags)
            )
        }
    }

    /**
     * Stays null until setupObservers runs, so the safe calls in onPause and onResume do nothing
     * before the view exists.
     */
    private var refreshTimer: CountDownTimer? = null

    override val viewModel by viewModels<PortalViewModel>()
    private val binding by viewBinding(FragmentPortalBinding::bind)

    /**
     * Works only after setupRecycler has set the adapter; before that the cast fails.
     */
    private val itemsAdapter: PortalAdapter
        get() = binding.recyclerView.adapter as PortalAdapter

    private fun setupObservers() {
        viewModel.uiState.observe(viewLifecycleOwner) { applyViewState(it) }
        // Ticks every 5 seconds; started in onResume and cancelled in onPause
        refreshTimer = object : CountDownTimer(Long.MAX_VALUE, 5000) {
            override fun onTick(millisUntilFinished: Long) {
                itemsAdapter.resumeRefresh()
            }

            override fun onFinish() {}
        }
    }

    private fun applyViewState(state: PortalViewModel.UiState) {
        setTitle(state.title)
        itemsAdapter.submitList(state.items)
    }

    private fun listenConfirmDialog() {
        setFragmentResultListener("CONFIRM_DIALOG") { requestKey, bundle -> onConfirmDialogResult(requestKey, bundle) }
    }

    private fun onConfirmDialogResult(requestKey: String, bundle: Bundle) {
        // A missing popup id comes through as -1 and a missing button text as null, and both are
        // passed on unchanged.
        val popupId = bundle.getInt("RESULT_POPUP_ID", -1)
        val buttonText: String? = bundle.getString("RESULT_BUTTON_TEXT")
        viewModel.onConfirmPopupResult(popupId, buttonText)
    }

    private fun setupRecycler() {
        val recyclerView = binding.recyclerView
        recyclerView.adapter = PortalAdapter(object : PortalAdapter.PortalListener {
            override fun onContentClick(content: Content, title: String) {
                viewModel.openContent(content, title)
            }

            override fun onBannerClick(banner: Portal.Banner) {
                viewModel.showBanner(banner)
            }

            override fun onBannerPageSelected(position: Int) {
                // Reports banner page changes only while the list is visible.
                if (recyclerView.visibility == View.VISIBLE) {
                    viewModel.setSelected(position)
                }
            }

        })

        val gridCount = requireContext().getGridColumnCount()
        // Each row has gridCount * 6 spans. With gridCount 2 that is 12: a full item or an unknown
        // type fills the row, a link item takes 6 (two per row), a half item takes 3 (four per
        // row), and a big item or brand logo takes 2 (six per row).
        val glm = GridLayoutManager(recyclerView.context, gridCount * 6)
        glm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val adapter = recyclerView.adapter as PortalAdapter
                return when (adapter.currentList[position]) {
                    is ListItem.GroupBigFullItem -> gridCount * 6
                    is ListItem.GroupBigHalfItem -> 3
                    is ListItem.GroupBigItem, is ListItem.BrandLogoItem ->
                        2
                    is ListItem.LinkItem -> 6
                    else -> gridCount * 6
                }
            }
        }

        recyclerView.layoutManager = glm
        // The filter returns true only for full group items with a non-empty title and for link
        // items; every other position returns false.
        recyclerView.addItemDecoration(FilteredSpaceDecoration(getRequiredContext()) {
            val adapter = recyclerView.adapter as PortalAdapter
            return@FilteredSpaceDecoration when (val item = adapter.currentList[it]) {
                is ListItem.GroupBigFullItem -> item.title.isNotEmpty()
                is ListItem.LinkItem -> true
                else -> false
            }
        })
        recyclerView.setHasFixedSize(true)
    }

    override fun onPause() {
        super.onPause()
        refreshTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        refreshTimer?.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before setupObservers so that the first state update finds the adapter already
        // installed.
        setupRecycler()
        setupObservers()
        listenConfirmDialog()
    }

}
