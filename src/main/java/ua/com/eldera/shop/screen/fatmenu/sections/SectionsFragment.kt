/*
 * Shows the subsections of a Section received through navigation arguments in a grid and turns
 * clicks into navigation. initViews builds the adapter, grid and span lookup, then submits the
 * rows from buildItems; the adapter's Listener forwards clicks to SectionsViewModel, and
 * observeViewModel turns its outputs into navigation calls. initViews must run before any use of
 * sectionsAdapter, because that property casts whatever adapter initViews installed.
 */
package ua.com.eldera.shop.screen.fatmenu.sections

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.section.SectionFragment
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.gridSpanCount
import ua.com.eldera.shop.utils.exts.navigateSafely

class SectionsFragment : BaseViewModelFragment<SectionsViewModel>(
    layout = R.layout.fragment_sections,
    toolbarId = R.id.sections,
    analyticName = "Catalog"
) {
    override val viewModel by viewModels<SectionsViewModel>()

    /**
     * Looked up on each access; valid only after initViews has installed the adapter.
     */
    private val sectionsAdapter get() = recyclerView.adapter as SectionsAdapter

    /**
     * Calls requireView, so it can be used only while the fragment has a view.
     */
    private val recyclerView get() = requireView().findViewById<RecyclerView>(ViewIds.sectionsList)

    private fun observeViewModel() {
        // Emitted by selectSection for sections that have children; navigates with that section as
        // argument.
        viewModel.sectionLiveData.observe(viewLifecycleOwner) { section ->
            findNavController().navigateSafely(
                SectionsFragmentDirections.actionSectionToSection(section)
            )
        }
        // Drops any observer this view lifecycle already registered, so a filters value triggers
        // one navigation, not several.
        viewModel.filters.removeObservers(viewLifecycleOwner)
        viewModel.filters.observe(viewLifecycleOwner) { data ->
            findNavController().navigateSafely(
                SectionFragment.createDirections(data.categoryId, data.title, data.filters)
            )
        }
    }

    private fun initViews() {
        val args: SectionsFragmentArgs by navArgs()
        val section = args.section
        setToolbarTitle(section.title)

        recyclerView.run {
            setHasFixedSize(true)
            adapter = SectionsAdapter(object : SectionsAdapter.Listener {
                override fun onSectionClick(section: Section) {
                    viewModel.openSection(section)
                }

                override fun onSectionExpand(section: Section) {
                    viewModel.selectSection(section)
                }

                override fun onPopularSectionClick(section: Section) {
                    viewModel.openPopularSection(section)
                }
            })
            // The lookup reads view types through the RecyclerView, so full-width rows depend on
            // the adapter set above.
            layoutManager = GridLayoutManager(fragmentContext(), gridSpanCount(fragmentContext())).apply {
                spanSizeLookup = SectionSpanSizeLookup(this@run, this)
            }
        }
        sectionsAdapter.submitList(buildItems(section))
    }

    private fun buildItems(section: Section): List<SectionsItem> {
        val items = mutableListOf<SectionsItem>()
        // A null popular list behaves like an empty one: no popular title and no popular rows.
        val popular = section.popular ?: emptyList()
        if (popular.isNotEmpty()) items += SectionsItem.TitleItem(R.string.section_popular)
        popular.forEach { items += SectionsItem.SectionItem.PopularSectionItem(it) }

        // children wins over columns, and columns are flattened row by row; popular [A, B],
        // children null and columns [[C], [D, E]] give Title, A, B, Title, C, D, E, AllSections,
        // eight rows.
        val children = section.children ?: section.columns?.flatten() ?: emptyList()
        // The sections title and the all-sections row are always added, even when there are no
        // children.
        items += SectionsItem.TitleItem(R.string.section_sections)
        children.forEach { items += SectionsItem.SectionItem.ChildSectionItem(it) }
        items += SectionsItem.AllSectionsItem(section)
        return items
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModel()
    }

    // Titles (view type 0) and the "all sections" item (view type 2) take the full row
    class SectionSpanSizeLookup(private val recycler: RecyclerView, private val manager: GridLayoutManager) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val viewType = recycler.adapter?.getItemViewType(position)
            return when (viewType) {
                // With a span count of 3, titles and the all-sections row span 3 and section
                // buttons take 1, three per row; a missing adapter gives 1.
                0,
                2 -> manager.spanCount
                else -> 1
            }
        }
    }
}
