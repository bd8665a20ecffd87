package ua.com.eldera.shop.ui.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row with nothing to bind, such as a list's loader row: its view is shown as its layout gives it.
 */
class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
