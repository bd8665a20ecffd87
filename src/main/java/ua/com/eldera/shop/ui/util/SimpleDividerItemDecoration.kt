package ua.com.eldera.shop.ui.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.util.ext.getViewType
import ua.com.eldera.shop.ui.util.ext.isFirstItem
import ua.com.eldera.shop.ui.util.ext.isLastItem
import ua.com.eldera.shop.util.ext.dpToPx

/**
 * Class for showing simple dividers to [RecyclerView].
 * @param context Context as a source of color resource.
 * @param inset Amount of pixels for dividers to be closer to the center of item. Default is 0.
 * @param drawTopDivider Flag showing that top divider should be drawn to the first item of the view holder.
 * @param showLastDivider Flag showing that divider should be drawn to the last item of the view holder.
 * @param viewTypes List of view types to draw divider to. If not set, divider will be drawn to all view type items.
 * @param showPredicate Predicate that returns true if [RecyclerView.ViewHolder] with specific position index in the
 * adapter should have divider drawn. Divider won't be drawn if predicate returns false.
 */
class SimpleDividerItemDecoration @JvmOverloads constructor(
  context: Context,
  private val inset: Float = 0f,
  private val drawTopDivider: Boolean = false,
  private val showLastDivider: Boolean = false,
  private val viewTypes: List<Int>? = null,
  private val showPredicate: (position: Int) -> Boolean = { true },
) : RecyclerView.ItemDecoration() {

  private val dividerSize = 1.dpToPx()

  /** Pixels by which each line starts after the item's left edge, beside the inset. */
  var leftPadding = 0

  /** Pixels by which each line ends before the item's right edge, beside the inset. */
  var rightPadding = 0

  private val paint = Paint().apply {
    style = Paint.Style.STROKE
    strokeWidth = dividerSize.toFloat()
    color = ContextCompat.getColor(context, R.color.light_gray)
  }

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    super.getItemOffsets(outRect, view, parent, state)

    val viewPosition = parent.getChildAdapterPosition(view)
    // These filters must match the ones in onDraw, or space gets reserved where no line is drawn
    // (or the reverse). A view being removed has NO_POSITION and is skipped.
    if (viewPosition == RecyclerView.NO_POSITION || !showPredicate(viewPosition)) return
    viewTypes?.let { if (!it.contains(parent.getViewType(view))) return }
    if (!showLastDivider && parent.isLastItem(view, viewTypes)) return

    // Integer division, so an odd pixel size loses its remainder: 3 px gives 1, and 1 px gives 0,
    // which reserves no space. The stroke is centred on the edge, so half of it falls into this
    // offset.
    val halfSize = dividerSize / 2

    if (drawTopDivider && parent.isFirstItem(view, viewTypes)) {
      outRect.top = halfSize
    }
    outRect.bottom = halfSize
  }

  override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    parent.children.forEach { view ->
      val viewPosition = parent.getChildAdapterPosition(view)
      if (viewPosition == RecyclerView.NO_POSITION || !showPredicate(viewPosition)) return@forEach
      viewTypes?.let { if (!it.contains(parent.getViewType(view))) return@forEach }
      if (!showLastDivider && parent.isLastItem(view, viewTypes)) return@forEach

      val params = view.layoutParams as RecyclerView.LayoutParams
      // The line spans the item's horizontal margins, then is pulled in by inset at each end.
      val left = view.left.toFloat() - params.leftMargin + inset + leftPadding
      val right = view.right.toFloat() + params.rightMargin - inset - rightPadding
      val top = view.top.toFloat()
      val bottom = view.bottom.toFloat()

      if (drawTopDivider && parent.isFirstItem(view, viewTypes)) {
        // Only the first matching item gets a top line, drawn on its top edge. Every other line
        // sits on an item's bottom edge.
        c.drawLine(left, top, right, top, paint)
      }
      c.drawLine(left, bottom, right, bottom, paint)
    }
  }
}
