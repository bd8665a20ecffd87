/*
 * Shows the search-results empty state: a message about the query, three action buttons, and a
 * horizontal carousel of recommended items. Every interaction, whether a button click or a
 * carousel item event, reaches one ItemListener as a ListEvent. The three data objects at the end
 * are the button events. showState drives the whole view from EmptyData, and passing null hides
 * it.
 */
package ua.com.eldera.shop.ui.view.empty

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ButtonsListBinding2
import app.ui.views.ListDividerDecoration
import app.ui.ext.setOnDebouncedClickListener
import snap.EdgeSnapHelper
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter.ItemListener
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter.ListEvent
import ua.com.eldera.shop.ui.base.adapter.OffersCarouselAdapter
import ua.com.eldera.shop.ui.searchresults.SearchResultsViewModel.EmptyData
import ua.com.eldera.shop.util.ext.getColor
import ua.com.eldera.shop.util.ext.parseHtml

class SearchResultsEmptyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : NestedScrollView(context, attrs, defStyleAttr) {

    /**
     * Inflated with this view as the parent, so unlike the sibling views init does not call
     * addView.
     */
    private val binding = ButtonsListBinding2.inflate(LayoutInflater.from(context), this)

    /**
     * Null until setListener is called. Events before then are dropped.
     */
    private var listener: ItemListener? = null

    init {
        isFillViewport = true
        setBackgroundColor(getColor(context, R.color.fill_neutral_primary_base))

        binding.thirdButton.setOnDebouncedClickListener { handleClearFilterClick(it) }
        binding.firstButton.setOnDebouncedClickListener { handleCatalogClick(it) }
        binding.secondButton.setOnDebouncedClickListener { handleChangeQueryClick(it) }

        binding.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // The adapter's listener reads the listener field at event time, so calling
            // setListener after init still receives carousel events.
            adapter = OffersCarouselAdapter(object : ItemListener {
                override fun onItemEvent(action: ListEvent) {
                    listener?.onItemEvent(action)
                }
            })
            addItemDecoration(ListDividerDecoration(context))
            // Snaps the carousel so that an item lines up with the start edge after a scroll.
            EdgeSnapHelper(Gravity.START).attachToRecyclerView(this)
        }
    }

    /**
     * The clear-filter button is only visible for filtered results (see showState).
     */
    private fun handleClearFilterClick(view: View) = listener?.onItemEvent(OnClearFilterClick)

    private fun handleCatalogClick(view: View) = listener?.onItemEvent(OnCatalogClick)

    private fun handleChangeQueryClick(view: View) = listener?.onItemEvent(OnChangeQueryClick)

    /**
     * Null hides the whole view and leaves the previous content in place. With isFiltered=true the
     * error text and clear-filter button show and the change-query button hides. With
     * isFiltered=false the not-found text and change-query button show instead.
     */
    fun showState(emptyData: EmptyData?) {
        with(binding) {
            visibility = emptyData?.let { View.VISIBLE } ?: View.GONE

            emptyData?.apply {
                // The entered query is put into a string resource and then parsed as HTML, so
                // markup from the resource is rendered.
                val query = context.getString(R.string.search_you_entered, this.query)
                thirdText.text = parseHtml(query)
                firstText.setText(if (isFiltered) R.string.search_error else R.string.search_not_found)
                thirdButton.visibility = if (isFiltered) View.VISIBLE else View.GONE
                secondButton.visibility = if (isFiltered) View.GONE else View.VISIBLE
                // An empty recommendation list hides the carousel container, but the empty list is
                // still submitted to the adapter.
                container.visibility = if (recommendedItems.isEmpty()) View.GONE else View.VISIBLE
                secondText.text = recommendedTitle
                (recyclerView.adapter as OffersCarouselAdapter).submitList(recommendedItems)
            }
        }
    }

    fun setListener(listener: ItemListener) {
        this.listener = listener
    }

    /**
     * Singletons, so the listener can tell button events apart by equality.
     */
    data object OnCatalogClick : ListEvent
    data object OnChangeQueryClick : ListEvent
    data object OnClearFilterClick : ListEvent
}
