/*
 * A RecyclerView adapter that shows one text cell per characteristic string, and sizes each cell
 * to a fixed width and the parent's full height. At construction it copies the list and records
 * whether every entry equals the first, which callers read through isAllItemsSame. Binding
 * replaces tag-like markup with spaces and then renders what remains as HTML.
 */
package ua.com.eldera.shop.ui.comparison

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.inflateView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.util.ext.parseHtml

class CharacteristicsAdapter(
    initialItems: List<String>,
    private val itemWidth: Int
) : RecyclerView.Adapter<CharacteristicsAdapter.CharacteristicViewHolder>() {

    private var items = initialItems.toMutableList()

    /**
     * This is computed only in init, and items is never reassigned afterwards, so the flag stays
     * current. An empty list yields true, because all on an empty collection is true. For example,
     * ["4 GB", "4 GB"] gives true and ["4 GB", "8 GB"] gives false.
     */
    private var allItemsSame = true

    init {
        updateAllItemsSame()
    }

    private fun updateAllItemsSame() {
        val firstItem = items.firstOrNull()
        allItemsSame = items.all { it == firstItem }
    }

    fun isAllItemsSame(): Boolean {
        return allItemsSame
    }

    private fun bindCharacteristic(holder: CharacteristicViewHolder, position: Int) {
        holder.setCharacteristic(items[position])
    }

    inner class CharacteristicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val valueView: TextView = itemView.findViewById(R.id.text_value)

        fun setCharacteristic(characteristic: String) {
            // Each match of the tag pattern becomes a single space. The result is then rendered
            // through parseHtml.
            val updateText = characteristic.replace("""<[^\r]?([[A-Z][A-Z0-9]]*)\b[^>]*>""".toRegex(), " ")
            valueView.text = updateText.parseHtml()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CharacteristicsAdapter.CharacteristicViewHolder {
        val view = parent.inflateView(R.layout.item_characteristic)
        // This replaces the inflated layout params, so every cell is exactly itemWidth pixels wide
        // whatever the layout file says.
        view.layoutParams = LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        return CharacteristicViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CharacteristicsAdapter.CharacteristicViewHolder, position: Int) {
        bindCharacteristic(holder, position)
    }

}
