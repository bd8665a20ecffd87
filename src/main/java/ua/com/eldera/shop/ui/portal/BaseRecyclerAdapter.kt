package ua.com.eldera.shop.ui.portal

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * A ListAdapter whose rows are told apart by an enum of item types (TYPE); subclasses map each
 * type to a BaseViewHolder, which may also stand on its own for rows with nothing to bind.
 */
abstract class BaseRecyclerAdapter<T : Any, TYPE : Enum<TYPE>>(
    diffCallback: DiffUtil.ItemCallback<T>
) : ListAdapter<T, BaseRecyclerAdapter<T, TYPE>.BaseViewHolder>(diffCallback) {

    open inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The item at this holder's position, or null while the holder has no position (for
         * example during removal).
         */
        fun getItemOrNull(): T? = bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
            ?.let { currentList.getOrNull(it) }
    }
}
