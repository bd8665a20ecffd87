/*
 * Shows the attachments added to a chat message, each as an image preview or as a file-type icon
 * with the file name. Tapping a preview briefly fades in a delete button, and tapping that button
 * passes the attachment to the listener. Views are created for one layout only. Binding reaches
 * bindAttachment only for AddedAttachmentItem entries.
 */
package ua.com.eldera.shop.ui.market.chats.chat

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import ua.com.eldera.shop.databinding.ItemChatMessageImageBinding
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter

/**
 * The listener is only told which attachment to delete; this adapter does not change its own list.
 */
class ChatAdapter(private val listener: OnAttachmentDeleteListener) : ItemsListAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return when (viewType) {
            // The view type is used directly as the layout resource to inflate; any other type
            // goes to throwUnknownViewType.
            R.layout.item_chat_message_image -> AttachmentViewHolder(parent.inflateView(viewType))
            else -> throwUnknownViewType(viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Items that are not AddedAttachmentItem are left unbound; the cast relies on every such
        // item having been given an AttachmentViewHolder.
        when (val item = getItem(position)) {
            is AddedAttachmentItem -> (holder as AttachmentViewHolder).bindAttachment(item)
        }
    }

    inner class AttachmentViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding: ItemChatMessageImageBinding = ItemChatMessageImageBinding.bind(itemView).apply {
            ivPreview.setOnDebouncedClickListener {
                // While the button is still shown during its animation, further taps do not start
                // a second sequence.
                if (ivDelete.isGone) showDeleteButton()
            }
            ivDelete.setOnDebouncedClickListener {
                (item as AddedAttachmentItem?)?.let {
                    listener.onDelete(it)
                }
            }
        }

        // Fades the delete button in, keeps it for a second, then fades it out and hides it.
        private fun showDeleteButton() {
            // The button must be visible before the fade-in. Only HideAnimatorListener makes it
            // GONE again.
            binding.ivDelete.visibility = View.VISIBLE
            ObjectAnimator.ofFloat(binding.ivDelete, View.ALPHA, 0F, 1F).apply {
                duration = 250
            }.also { showAnimator ->
                ObjectAnimator.ofFloat(binding.ivDelete, View.ALPHA, 1F, 0F).apply {
                    duration = 250
                    // Played in sequence, this gives 250 ms of fade-in, a 1000 ms hold and a 250
                    // ms fade-out, about 1500 ms in all.
                    startDelay = 1000
                    // Restoring GONE at the end makes isGone true again, so a later preview tap
                    // can show the button once more.
                    addListener(HideAnimatorListener(binding))
                }.also { hideAnimator ->
                    AnimatorSet().apply {
                        playSequentially(showAnimator, hideAnimator)
                    }.also { it.start() }
                }
            }
        }

        fun bindAttachment(item: AddedAttachmentItem) {
            // For unlisted MIME types it returns early, so the preview and name keep whatever they
            // showed before.
            when (item.mimeType) {
                "image/jpeg", "image/png" -> {
                    binding.ivPreview.loadUri(item.uri)
                    // An image shows its own content, so the name label is hidden.
                    binding.tvName.isVisible = false
                }
                "application/pdf" -> {
                    binding.ivPreview.setImageResource(R.drawable.ic_pdf)
                    binding.tvName.isVisible = true
                    binding.tvName.text = item.name
                }
                "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" -> {
                    binding.ivPreview.setImageResource(R.drawable.ic_doc)
                    binding.tvName.isVisible = true
                    binding.tvName.text = item.name
                }
                "text/plain" -> {
                    binding.ivPreview.setImageResource(R.drawable.ic_txt)
                    binding.tvName.isVisible = true
                    binding.tvName.text = item.name
                }
                "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" -> {
                    binding.ivPreview.setImageResource(R.drawable.ic_xls)
                    binding.tvName.isVisible = true
                    binding.tvName.text = item.name
                }
                else -> return
            }
        }

        private inner class HideAnimatorListener(private val binding: ItemChatMessageImageBinding) : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {}

            /**
             * Android also calls onAnimationEnd after a cancel, so the button is hidden either
             * way.
             */
            override fun onAnimationEnd(animator: Animator) {
                binding.ivDelete.visibility = View.GONE
            }

            override fun onAnimationCancel(animator: Animator) {}

            override fun onAnimationStart(animator: Animator) {}
        }
    }

    interface OnAttachmentDeleteListener {
        fun onDelete(item: AddedAttachmentItem)
    }
}
