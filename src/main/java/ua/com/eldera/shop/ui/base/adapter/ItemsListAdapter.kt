/*
 * Base RecyclerView adapter over ListItem2 entries whose type is a layout resource, used both as
 * the view type and as the layout to inflate. It builds plain and loading holders and throws for
 * other types; subclasses override createItemViewHolder and fall back to it. Window attaches pass
 * through onAttachedHolder so subclasses can extend them.
 */
package ua.com.eldera.shop.ui.base.adapter

import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.R

abstract class ItemsListAdapter : ListAdapter<ListItem2, ItemViewHolder>(ItemDiffCallback()) {

    interface ListEvent

    interface ItemListener {
        fun onItemEvent(event: ListEvent)
    }

    abstract inner class InnerItemViewHolder(itemView: View) : ItemViewHolder(itemView, this@ItemsListAdapter::getItem)

    inner class PlainItemViewHolder(itemView: View) : InnerItemViewHolder(itemView)

    inner class LoadingItemViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.imageView)
        private val animation = AnimationUtils.loadAnimation(context, R.anim.item_loading)
        fun playAnimation() {
            // The first attach starts the loaded animation; later attaches restart the one already
            // on the view.
            if (imageView.animation == null) {
                imageView.startAnimation(animation)
            } else {
                imageView.animation?.start()
            }
        }
    }

    open fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return when (viewType) {
            R.layout.item_plain -> PlainItemViewHolder(parent.inflateView(viewType))
            R.layout.item_loading -> LoadingItemViewHolder(parent.inflateView(viewType))
            else -> throwUnknownViewType(viewType)
        }
    }

    open fun onAttachedHolder(holder: ItemViewHolder) {
        // This calls super rather than onViewAttachedToWindow, because that override forwards back
        // here and would recurse.
        super.onViewAttachedToWindow(holder)
        (holder as? LoadingItemViewHolder)?.playAnimation()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        createItemViewHolder(parent, viewType)

    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        onAttachedHolder(holder)
    }

    override fun submitList(list: List<ListItem2>?) {
        // ListAdapter ignores a list that is the same instance as the current one, so the copy
        // lets a mutated, resubmitted list still be diffed.
        super.submitList(list?.let { items -> ArrayList(items) })
    }

}
