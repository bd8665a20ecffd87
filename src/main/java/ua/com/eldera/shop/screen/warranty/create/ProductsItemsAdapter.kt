/*
 * Shows the products of a warranty return with their serial numbers as selectable buttons, plus a
 * row holding a return-all button. Each row's layout resource id doubles as its view type, so
 * onCreateViewHolder inflates the view type directly and maps it to a holder. submitItems swaps in
 * a whole new list and redraws everything, and each product row rebuilds its buttons from scratch
 * on every bind. User choices leave only through ProductActionListener as per-serial check changes
 * and return-all taps. What a rebound row shows comes from the selectedSerialNumbers of the
 * submitted items.
 */
package ua.com.eldera.shop.screen.warranty.create

import android.content.Context
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewGroup.MarginLayoutParams
import android.widget.Button
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.radiobutton.MaterialRadioButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.utils.exts.dp
import ua.com.eldera.shop.ui.util.ext.unsupportedViewType
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.utils.exts.view.inflate
import app.ui.ext.setupRadioButton

class ProductsItemsAdapter(private val listener: ProductActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<ListItem>()

    fun submitItems(list: List<ListItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int = items.size

    /**
     * The when has no else branch, so ListItem's only subtypes are these two, and each maps to its
     * own layout id.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item) {
            is ListItem.ProductItem -> R.layout.item_warranty_return_product
            is ListItem.ReturnAllItem -> R.layout.item_warranty_return_all
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Dispatch is on the holder type. The casts hold because the holder was created from this
        // same position's view type.
        when (holder) {
            is ProductViewHolder -> holder.bind(item as ListItem.ProductItem)
            is ReturnAllViewHolder -> holder.setVisible((item as ListItem.ReturnAllItem).visible)
        }
    }

    /**
     * Any view type other than the two layout ids falls to unsupportedViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        parent.inflate(viewType).let { view ->
            when (viewType) {
                R.layout.item_warranty_return_product -> ProductViewHolder(view)
                R.layout.item_warranty_return_all -> ReturnAllViewHolder(view)
                else -> unsupportedViewType(viewType)
            }
        }

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val image: LoadableImageView = itemView.findViewById(ViewIds.returnProductImage)
        private val title: TextView = itemView.findViewById(ViewIds.returnProductTitle)
        private val radioGroup: RadioGroup = itemView.findViewById(ViewIds.returnProductSerialNumbers)

        fun bind(item: ListItem.ProductItem) {
            image.loadImageForSize(item.product.image, PhotoSize.SMALL)
            title.text = item.product.title

            // A recycled row may still hold buttons for another product, so all are removed before
            // rebuilding. The group's own checked-change listener is cleared too, and selection is
            // reported only by the per-button listeners attached below.
            radioGroup.removeAllViews()
            radioGroup.setOnCheckedChangeListener(null)

            // Each button gets its checked state before its listener is attached, so restoring the
            // initial state does not call onSerialNumberChecked.
            for (serialNumber in item.product.serialNumbers) {
                // For example, serials A and B with selected {B} build A unchecked and B checked.
                val isChecked = serialNumber in item.selectedSerialNumbers
                // Check boxes in "return" mode, radio buttons otherwise
                when (item.mode) {
                    "return" -> buildCheckBox(contextOf(), serialNumber, isChecked)
                    else -> buildRadioButton(contextOf(), serialNumber, isChecked)
                }.also { compoundButton -> compoundButton.setOnCheckedChangeListener { button, checked -> onSerialChecked(serialNumber, button, checked) } }
                .also { compoundButton -> radioGroup.addView(compoundButton) }

            }
        }

        /**
         * Forwards every change, unchecking included, as the serial number with its new state.
         */
        private fun onSerialChecked(serialNumber: String, button: CompoundButton, isChecked: Boolean) {
            listener.onSerialNumberChecked(serialNumber, isChecked)
        }

        /**
         * RadioGroup keeps only one of its RadioButtons checked, so outside "return" mode the user
         * picks a single serial. The id comes from the serial's hash, and the group uses it to
         * track the checked button.
         */
        private fun buildRadioButton(context: Context, serialNumber: String, initialChecked: Boolean) =
            MaterialRadioButton(context).setupRadioButton(serialNumber.hashCode(), serialNumber, {
                // A negative left margin pulls the button 5 dp to the left, matching the check box
                // built below.
                this.setMargins(dp(-5), 0, 0, 0)
            }) {
                val padding = resources.getDimensionPixelOffset(R.dimen.dp_4)
                setPadding(0, padding, 0, padding)
                setTextSize(COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_16))
                isChecked = initialChecked
            }

        /**
         * Check boxes are not RadioButtons, so the RadioGroup does not make them exclusive, and in
         * "return" mode several serials can be checked at once.
         */
        private fun buildCheckBox(context: Context, serialNumber: String, initialChecked: Boolean) = MaterialCheckBox(context).apply {
            val padding = resources.getDimensionPixelOffset(R.dimen.dp_4)
            id = serialNumber.hashCode()
            text = serialNumber
            layoutParams = MarginLayoutParams(
                MATCH_PARENT,
                WRAP_CONTENT
            ).also { it.setMargins(dp(-5), 0, 0, 0) }
            setTextSize(COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_16))
            setPadding(0, padding, 0, padding)
            isChecked = initialChecked
        }
    }

    private inner class ReturnAllViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val returnAllButton = itemView.findViewById<Button>(ViewIds.returnAll)

        /**
         * The click listener is set once when the holder is created, because it does not depend on
         * the bound item.
         */
        init {
            returnAllButton.setOnClickListener { onReturnAllClick(it) }
        }

        private fun onReturnAllClick(view: View) {
            listener.onReturnAllClicked()
        }

        /**
         * Visibility is applied from ReturnAllItem.visible on every bind, so a recycled row takes
         * the new item's value.
         */
        fun setVisible(visible: Boolean) {
            returnAllButton.isVisible = visible
        }
    }

    /**
     * Implemented by the host, which receives every user action from this adapter.
     */
    interface ProductActionListener {
        fun onReturnAllClicked()

        fun onSerialNumberChecked(serialNumber: String, isChecked: Boolean)
    }
}
