/*
 * Builds a vertical stack of chat reply buttons from rows of GetChatResult.Button models.
 * setButtons clears the old views. A row with several buttons is placed side by side in a
 * horizontal child layout, with equal weights and a spacing_8 gap between them. A row with one
 * button is added directly at full width, and an empty row adds nothing. Each button's debounced
 * click passes its own model to the callback. setEnabled recurses into the row layouts so the
 * nested buttons follow the enabled state.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.view.children
import app.ui.ext.setOnDebouncedClickListener
import com.google.android.material.button.MaterialButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.GetChatResult

class ChatButtonsView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

	/**
	 * This is the gap placed before every button in a row except the first; it is read on first
	 * use.
	 */
	private val dp8 by lazy { resources.getDimensionPixelOffset(R.dimen.spacing_8) }
	/**
	 * With fillGrid, a lone button spans the width at wrap height. Otherwise it gets weight 1, so
	 * the buttons in a row share the width equally.
	 */
	private fun createButton(title: String, fillGrid: Boolean = false, marginStart: Int = 0): Button {
		return MaterialButton(
			ContextThemeWrapper(context, R.style.ButtonStyle_Accent),
			null,
			R.style.ButtonStyle_Accent
		).apply {
			layoutParams = if (fillGrid) {
				LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT,
				)
			} else {
				LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT,
					1f
				)
			}.apply {
				if (this is ViewGroup.MarginLayoutParams) this.marginStart = marginStart
			}
			backgroundTintList = ContextCompat.getColorStateList(context, R.color.mat_button_background_tint)
			text = title
		}
	}

	/**
	 * Only leaf views get isEnabled set; nested groups are walked but not toggled themselves.
	 */
	private fun setChildrenEnabled(child: View, enabled: Boolean) {
		when (child) {
			is ViewGroup -> child.children.forEach { setChildrenEnabled(it, enabled) }
			else -> child.isEnabled = enabled
		}
	}

	private fun createRow(): LinearLayout = LinearLayout(context).apply {
		layoutParams = LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT,
			LayoutParams.WRAP_CONTENT
		)
		orientation = LinearLayout.HORIZONTAL
	}

	init {
		orientation = VERTICAL
		clipChildren = false
		clipToPadding = false
	}

	fun setButtons(buttonRows: List<List<GetChatResult.Button>>, onButtonClick: (GetChatResult.Button) -> Unit) {
		removeAllViews()
		buttonRows.forEach { buttonRow ->
			if (buttonRow.size > 1) {
				val rowLayout = createRow()
				val iterator = buttonRow.listIterator()
				while (iterator.hasNext()) {
					// hasPrevious is checked before next(), so it is false only for the first
					// button; three buttons get margins 0, dp8, dp8.
					val marginStart = if (iterator.hasPrevious()) dp8 else 0
					val button = iterator.next()
					val buttonView = createButton(button.title, marginStart = marginStart).also {
						it.setOnDebouncedClickListener { onButtonClick(button) }
					}
					rowLayout.addView(buttonView)
				}
				if (rowLayout.childCount > 0) addView(rowLayout)
			} else {
				val buttonView = buttonRow.firstOrNull()?.let { button ->
					createButton(button.title, fillGrid = true).also { buttonView ->
						buttonView.setOnDebouncedClickListener { onButtonClick(button) }
					}
				}
				if (buttonView != null) addView(buttonView)
			}

		}
	}

	override fun setEnabled(enabled: Boolean) {
		// Children are handled explicitly because the buttons sit inside row layouts and would
		// otherwise keep their old state.
		children.forEach { setChildrenEnabled(it, enabled) }
		super.setEnabled(enabled)
	}
}
