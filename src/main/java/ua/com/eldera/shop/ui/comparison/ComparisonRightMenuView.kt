/*
 * Provides a sort menu: it inflates its own layout, sets the toolbar title and subtitle, and turns
 * the close button and four sort radio buttons into calls on an optional listener. Each view
 * property looks up its child with findViewById on every access, so the properties only work after
 * the layout is inflated in init. User taps and calls to selectSort both reach the listener
 * through the same checked-change handlers.
 */
package ua.com.eldera.shop.ui.comparison

import android.content.Context
import androidx.appcompat.widget.Toolbar
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import ua.com.eldera.shop.R

class ComparisonRightMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Left null until a host assigns it; while it is null, taps and sort changes are silently
     * dropped.
     */
    var listener: Listener? = null

    private val vToolbar: Toolbar get() = findViewById(R.id.view_comparison_right_menu_tb_toolbar)
    private val vAdditionSort: RadioButton get() = findViewById(R.id.view_comparison_right_menu_rb_sort_addition)
    private val vCheapFirst: RadioButton get() = findViewById(R.id.view_comparison_right_menu_rb_sort_cheap_first)
    private val vExpensiveFirst: RadioButton get() = findViewById(R.id.view_comparison_right_menu_rb_sort_expensive_first)
    private val vCommentsSort: RadioButton get() = findViewById(R.id.view_comparison_right_menu_rb_sort_comments)
    private val vClose: TextView get() = findViewById(R.id.view_comparison_right_menu_tv_close)

    /**
     * The layout is inflated first because every view property below would otherwise return no
     * view.
     */
    init {
        inflate(context, R.layout.view_comparison_right_menu, this)

        vToolbar.title = resources.getString(R.string.sort_title)
        vToolbar.subtitle = resources.getString(R.string.sort_subtitle)

        vClose.setOnClickListener { listener?.onClose() }

        // Only the change to checked reports a sort, so the button being unchecked produces no
        // event.
        vAdditionSort.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                listener?.onSortChanged(ComparisonSort.ADDITION)
            }
        }
        vCheapFirst.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                listener?.onSortChanged(ComparisonSort.CHEAP_FIRST)
            }
        }
        vExpensiveFirst.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                listener?.onSortChanged(ComparisonSort.EXPENSIVE_FIRST)
            }
        }
        vCommentsSort.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                listener?.onSortChanged(ComparisonSort.COMMENTS)
            }
        }
    }

    /**
     * Checking a button this way runs its checked-change handler, so an assigned listener also
     * receives onSortChanged; a button that is already checked does not change state and sends
     * nothing.
     */
    fun selectSort(sort: ComparisonSort) {
        when (sort) {
            ComparisonSort.ADDITION -> vAdditionSort.isChecked = true
            ComparisonSort.CHEAP_FIRST -> vCheapFirst.isChecked = true
            ComparisonSort.EXPENSIVE_FIRST -> vExpensiveFirst.isChecked = true
            ComparisonSort.COMMENTS -> vCommentsSort.isChecked = true
        }
    }

    interface Listener {

        fun onClose()

        fun onSortChanged(sort: ComparisonSort)
    }
}
