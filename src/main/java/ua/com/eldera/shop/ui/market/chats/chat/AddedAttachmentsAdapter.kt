/*
 * Shows the attachments picked for a chat message before sending as a row of previews, each with a
 * delete button that is normally hidden. Tapping a preview fades the button in for a short window,
 * and tapping the button then hands the bound AddedAttachmentItem to the AddedAttachmentsListener
 * given by the owner. Images get a preview loaded from their URI, while known document types get a
 * type icon plus the file name.
 */
package ua.com.eldera.shop.ui.market.chats.chat

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import databinding.AddedAttachmentItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.ui.util.ext.unsupportedViewType

class AddedAttachmentsAdapter(private val listener: AddedAttachmentsListener) : ItemsListAdapter() {

    /**
     * Only the item_chat_message_image view type is accepted, and it is served with the
     * added_attachment_item layout; any other type goes to unsupportedViewType.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        R.layout.item_chat_message_image -> {
            val inflater = parent.inflate(R.layout.added_attachment_item)
            ViewHolder(inflater)
        }
        else -> unsupportedViewType(viewType)
    }

    /**
     * The cast to ViewHolder relies on createItemViewHolder producing only that holder type.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is AddedAttachmentItem -> (holder as ViewHolder).bindAttachment(item)
        }
    }

    inner class ViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = AddedAttachmentItemBinding.bind(itemView)

        init {
            // The visibility check means taps while the delete button is showing, including during
            // its delay and fade-out, do not start a second animation.
            binding.ivPreview.setDebouncedClickListener {
                if (binding.ivDelete.visibility == View.GONE) {
                    animateDeleteButton()
                }
            }
            // Reads the holder's current item at tap time, so a recycled holder reports the
            // attachment now bound; the safe cast makes the tap do nothing when that item is not
            // an AddedAttachmentItem.
            binding.ivDelete.setDebouncedClickListener {
                (item as? AddedAttachmentItem)?.let { listener.onAttachmentClick(it) }
            }
        }

        // Fades the delete button in, then fades it out again after a delay and hides it.
        private fun animateDeleteButton() {
            // Set visible before the fade-in, which starts from alpha 0, so the button appears
            // gradually.
            binding.ivDelete.visibility = View.VISIBLE
            val showAnimator = ObjectAnimator.ofFloat(binding.ivDelete, View.ALPHA, 0f, 1f).apply {
                duration = 250
            }
            val hideAnimator = ObjectAnimator.ofFloat(binding.ivDelete, View.ALPHA, 1f, 0f).apply {
                duration = 250
                // Played in sequence, this gives 250 ms fade-in, 1000 ms wait, 250 ms fade-out, so
                // the button stays tappable for about 1.5 s after the preview tap.
                startDelay = 1000
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        // Switching back to GONE when the fade-out ends lets the next preview tap
                        // pass the check in init again.
                        binding.ivDelete.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                })
            }
            AnimatorSet().apply {
                playSequentially(showAnimator, hideAnimator)
            }.start()
        }

        fun bindAttachment(item: AddedAttachmentItem) {
            // Matching is on exact MIME strings; only image/jpeg and image/png get a real preview,
            // and the name is hidden for them, while each document family gets a fixed icon with
            // the name shown.
            when(item.mimeType) {
                "image/jpeg", "image/png" -> {
                    binding.ivPreview.loadUri(item.uri)
                    binding.tvName.isVisible = false
                }
                "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" -> {
                    binding.ivPreview.setImageResource(R.drawable.ic_doc)
                    binding.tvName.text = item.name
                    binding.tvName.isVisible = true
                }
                "application/pdf" -> {
                    binding.ivPreview.setImageResource(R.drawable.ic_pdf)
                    binding.tvName.text = item.name
                    binding.tvName.isVisible = true
                }
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/vnd.ms-excel" -> {
                    binding.ivPreview.setImageResource(R.drawable.ic_xls)
                    binding.tvName.text = item.name
                    binding.tvName.isVisible = true
                }
                "text/plain" -> {
                    binding.ivPreview.setImageResource(R.drawable.ic_txt)
                    binding.tvName.text = item.name
                    binding.tvName.isVisible = true
                }
            }
        }
    }

    interface AddedAttachmentsListener {
        fun onAttachmentClick(item: AddedAttachmentItem)
    }
}
