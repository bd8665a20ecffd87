/*
 * Shows an offer's videos in a grid, backed by the OfferViewModel it shares with the parent
 * fragment. Each TabVideosUiState is pushed into a TabVideosAdapter, and video clicks go back to
 * the view model.
 */
package ua.com.eldera.shop.ui.offer.tabvideos

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import dagger.hilt.android.AndroidEntryPoint
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentTabVideosBinding
import ua.com.eldera.shop.model.dto.Video
import ua.com.eldera.shop.ui.offer.OfferViewModel
import ua.com.eldera.shop.util.ext.getGridColumnCount

/**
 * Offer tab with list of videos.
 */
@AndroidEntryPoint
class TabVideosFragment : HiltTabVideosFragment(R.layout.fragment_tab_videos, "product_videos") {
    private val viewModel: OfferViewModel by viewModels({ requireParentFragment() })
    private val binding by viewBinding(FragmentTabVideosBinding::bind)
    /**
     * Valid only after setupRecycler has attached the adapter; any earlier read fails the cast on
     * null.
     */
    private val videosAdapter: TabVideosAdapter
        get() = binding.recyclerView.adapter as TabVideosAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before observeVideos, because LiveData can deliver the current state at once
        // and the observer reads videosAdapter.
        setupRecycler()
        observeVideos()
    }

    private fun observeVideos() {
        // defaultImage goes into the adapter's title parameter, which MPEG-4 cards use as a
        // fallback thumbnail.
        viewModel.videosLiveData.observe(viewLifecycleOwner) { state: OfferViewModel.TabVideosUiState ->
            videosAdapter.submitItems(state.items, state.defaultImage)
        }
    }

    private fun setupRecycler() = with(binding.recyclerView) {
        setHasFixedSize(true)

        val gridLayoutManager = GridLayoutManager(context, getRequiredContext().getGridColumnCount())
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // If no adapter is attached yet, the type is null and the row takes one column.
                val type = adapter?.getItemViewType(position)
                // Title rows span the whole grid width
                return if (type != R.layout.item_video_more_link) 1 else gridLayoutManager.spanCount
            }
        }
        layoutManager = gridLayoutManager

        adapter = TabVideosAdapter(object : TabVideosAdapter.VideoClickListener {
            override fun onVideoClick(video: Video) = viewModel.onVideoClicked(video)
        })
    }
}
