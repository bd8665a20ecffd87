/*
 * Fills a fat-menu section's screen from the Section in its arguments: a grid of popular
 * subsections, a grid of regular ones, and a card that opens the whole section. Taps go to the
 * hosting activity when it implements FatMenuRouter. The only way to build it is newInstance,
 * which stores the section under ARG_SECTION.
 */
package ua.com.eldera.shop.ui.fatmenu

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.App
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.ui.sections.secondlevel.SubSectionsAdapter
import ua.com.eldera.shop.utils.ActivityUtils
import ua.com.eldera.shop.utils.MarginItemDecoration
import ua.com.eldera.shop.utils.exts.view.show

/**
 * A section of the fat menu, over it: its popular sections, its regular ones (those of its columns, or else its
 * children) and the card that opens everything of it. A choice goes to the host's [FatMenuRouter].
 */
class FatMenuSectionFragment : Fragment(R.layout.activity_sub_sections) {

    /**
     * Read from the arguments on every access; the !! throws when the fragment was built without
     * newInstance.
     */
    private val section: Section
        get() = requireArguments().getParcelable(ARG_SECTION)!!

    private val router: FatMenuRouter?
        get() = activity as? FatMenuRouter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val section = section
        val popular = section.popular.orEmpty()
        // Columns are flattened when they give at least one section; for example, [[a, b], [c]]
        // gives a, b, c. Otherwise the children are used, and with neither the list is empty.
        val regular = section.columns?.flatten()?.takeIf { it.isNotEmpty() } ?: section.children.orEmpty()

        // Each block is made visible only when it has sections to list.
        if (popular.isNotEmpty()) {
            view.findViewById<View>(R.id.ll_popular).show()
            setupList(view.findViewById(R.id.rv_popular), popular) { router?.onPopularSectionSelected(it) }
        }
        if (regular.isNotEmpty()) {
            view.findViewById<View>(R.id.ll_other).show()
            setupList(view.findViewById(R.id.rv_other), regular) { router?.onRegularSectionSelected(it) }
        }
        // Everything of the section opens only where it has content.
        view.findViewById<View>(R.id.cv_all).visibility = if (section.content == null) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.tv_all).setOnClickListener { router?.onSectionAllSelected(section) }
        view.findViewById<View>(R.id.v_to_big_version).setOnClickListener {
            // Opens the section's href on the web with the app's source marker appended.
            App.openUrl(requireContext(), section.href + getString(R.string.utm_source_from_app))
        }
    }

    private fun setupList(list: RecyclerView, sections: List<Section>, onClick: (Section) -> Unit) {
        // The grids neither take focus nor scroll on their own, so the screen's own scrolling
        // moves them.
        list.isFocusable = false
        list.isNestedScrollingEnabled = false
        list.setHasFixedSize(true)
        list.addItemDecoration(MarginItemDecoration(resources.getDimension(R.dimen.margin_small)))
        // The number of columns comes from ActivityUtils.spanCount().
        list.layoutManager = GridLayoutManager(requireContext(), ActivityUtils.spanCount())
        list.adapter = SubSectionsAdapter(object : SubSectionsAdapter.OnSectionClickListener {
            override fun onSectionClick(section: Section) = onClick(section)
        }).apply { setItems(sections) }
    }

    companion object {
        private const val ARG_SECTION = "section"

        fun newInstance(section: Section) = FatMenuSectionFragment().apply {
            arguments = bundleOf(ARG_SECTION to section)
        }
    }
}
