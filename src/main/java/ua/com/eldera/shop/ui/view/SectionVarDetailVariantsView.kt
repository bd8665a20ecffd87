/*
 * Renders one group of offer variants as a row of small swatches or text chips, then sizes a "+N"
 * label to the row. `renderGroupVariant` rebuilds the row's children from scratch on each call and
 * makes the view visible. `onLayout` runs after measuring. When the children do not fit the view's
 * width, it hides the ones that would overlap the label and shows the label; otherwise it leaves
 * the label invisible. The label's count is taken when rendering, so it counts every chip,
 * including those hidden later.
 */
package ua.com.eldera.shop.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import app.ui.binding.LabelBinding
import app.ui.ext.loadUrl
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.createCircleDrawable
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.parseColor
import ua.com.eldera.shop.model.dto.Offer

class SectionVarDetailVariantsView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  private lateinit var binding: LabelBinding

  init {
    binding = LabelBinding.inflate(LayoutInflater.from(context), this)
  }

  /**
   * Old chips are removed first, so calling this again replaces the row. A `blockType` matching
   * neither "color" nor "block" (case-insensitively) adds no children, giving a label of "+0".
   */
  @SuppressLint("SetTextI18n")
  fun renderGroupVariant(groupVariant: Offer.GroupVariant) {
    visibility = View.VISIBLE
    binding.container.removeAllViews()
    groupVariant.variants?.forEach { (_, _, variantColor, variantTitle, _, imageUrl, selected) ->

      when {
        "color".equals(groupVariant.blockType, true) -> FrameLayout(context).apply {
          // The inner frame holds an 8dp image under a white circular border. A non-empty
          // `imageUrl` takes priority over `variantColor`.
          foreground = ContextCompat.getDrawable(context, R.drawable.white_border_circle_background)

          addView(
            ImageView(context).apply {

              layoutParams = FrameLayout.LayoutParams(8.dpToPx(), 8.dpToPx())

              if (!imageUrl.isNullOrEmpty()) {
                loadUrl(imageUrl)
              } else {
                setImageDrawable(createCircleDrawable(variantColor.parseColor()))
              }
            }
          )
        }
        .apply frame@{
          // The inner frame is wrapped in an outer frame padded by `dp2`. That gap lets the green
          // selection ring drawn on the outer frame show around the swatch.
          FrameLayout(context).apply {

            if (selected) {
              background = ContextCompat.getDrawable(context, R.drawable.green_stroke_circle_background)
            }

            val padding = resources.getDimensionPixelOffset(R.dimen.dp2)
            setPadding(padding, padding, padding, padding)

            addView(this@frame)
          }
          .apply {

            binding.container.addView(this)
          }
        }
        "block".equals(groupVariant.blockType, true) -> TextView(context).apply {

          text = variantTitle
          setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_10))
          isSingleLine = true
          ellipsize = null
          isHorizontalFadingEdgeEnabled = true
          includeFontPadding = false
          gravity = Gravity.CENTER

          val padding = 4.dpToPx()
          setPadding(padding, 0, padding, 0)

          // Chips are a fixed 16dp tall and size their width to the text, with a 4dp gap on the
          // right that `onLayout` counts as part of each chip's width.
          val params = LinearLayout.LayoutParams(WRAP_CONTENT, 16.dpToPx())
          params.setMargins(0, 0, 4.dpToPx(), 0)
          layoutParams = params

          // для выделения ставим background
          background = if (selected) {
            ContextCompat.getDrawable(context, R.drawable.green_stroke_background)
          } else {
            ContextCompat.getDrawable(context, R.drawable.gray_stroke_background)
          }

          binding.container.addView(this)
        }
      }
    }

    // The count is read after the loop, so it equals the number of chips added above.
    binding.label.visibility = View.VISIBLE
    binding.label.text = String.format("+%d %s", binding.container.childCount, resources.getString(R.string.specification_colors_and_size))
    requestLayout()
    invalidate()
  }

  /**
   * Children whose running width (measured width plus margins) reaches the view's width minus the
   * label's width are set to GONE. For example, with a 200px view, a 60px label and four 50px
   * chips, the total of 200 triggers hiding. The running sums are 50, 100, 150 and 200, and the
   * third and fourth chips reach 140, so they are hidden.
   */
  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    super.onLayout(changed, l, t, r, b)

    if (binding.container.children.sumOf { view ->
        view.measuredWidth + (view.layoutParams as LinearLayout.LayoutParams).let { params ->
          params.leftMargin + params.rightMargin
        }
      } >= measuredWidth
    ) {
      var accumulator = 0
      binding.container.children.forEach { view ->
        accumulator += view.measuredWidth + (view.layoutParams as LinearLayout.LayoutParams).let { params ->
          params.leftMargin + params.rightMargin
        }

        if (accumulator >= measuredWidth - binding.label.measuredWidth) {
          view.visibility = View.GONE
        }
      }

      binding.label.visibility = View.VISIBLE
    } else {
      binding.label.visibility = View.INVISIBLE
    }
  }
}
