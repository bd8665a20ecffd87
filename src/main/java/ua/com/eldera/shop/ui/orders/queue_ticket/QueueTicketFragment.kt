/*
 * Shows a queue ticket that arrives as a Parcelable argument: it fills the text rows, date and
 * barcode, and hides each row whose value is empty. In portrait, tapping the barcode or the zoom
 * icon toggles a fullscreen barcode mode run by the inner TicketAnimator. That mode resizes,
 * scales, rotates and fades views through one shared AnimatorSet field, so a new animation or a
 * pause can cancel the running one. onResume sets the window brightness to 1 and keeps the
 * returned value, and onPause cancels any animation, passes that value back and unlocks the
 * orientation.
 */
package ua.com.eldera.shop.ui.orders.queue_ticket

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.marginBottom
import androidx.core.view.marginTop
import app.ui.ext.getRequiredContext
import app.ui.ext.setPortrait
import app.ui.ext.unlockOrientation
import app.ui.ext.setWindowBrightness
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentQueueTicketBinding
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.BaseScreenFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.isPortrait
import viewbinding.viewBinding

class QueueTicketFragment : BaseScreenFragment(R.layout.fragment_queue_ticket, R.id.frag_queue_ticket, "queue_ticket") {

    companion object Factory {
        /**
         * Stores the ticket under the "ticket" key, the same key showTicket reads, so changing one
         * side requires changing the other.
         */
        fun getDirections(ticket: Order.QueueTicket) = NavigationDirectionsWrapper(
            R.id.queue_ticket_dest, bundleOf(
                "ticket" to ticket
            )
        )
    }

    private val binding: FragmentQueueTicketBinding by viewBinding(FragmentQueueTicketBinding::bind)

    /**
     * Created once per fragment, so its measured heights and expanded flag outlive a single
     * animation run.
     */
    private val animations = TicketAnimator()
    /**
     * Holds whichever expand or collapse set is running so it can be cancelled; the end listeners
     * reset it to null.
     */
    private var animatorSet: AnimatorSet? = null
    /**
     * Starts at 1f and is replaced in onResume by the value setWindowBrightness returns; onPause
     * hands it back.
     */
    private var savedAlpha = 1f

    private val hasCustomToolbar: Boolean = false

    private fun showTicket() {
        // On API 33 and above the typed getParcelable overload is used; older versions read an
        // untyped Parcelable and cast it with as?, so a value of another type yields null.
        val ticket = arguments?.let { arguments ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments.getParcelable("ticket", Order.QueueTicket::class.java)
            } else {
                arguments.getParcelable<Parcelable>("ticket") as? Order.QueueTicket
            }
        } ?: run {
            // With no arguments or no ticket, canNavigateUp is called and nothing is bound, so no
            // click listeners are set either.
            canNavigateUp()
            return
        }

        setTitle(R.string.queue_ticket)

        // Each row below follows the same rule: texts are set only when the value is non-empty,
        // and visibility is always set, so a previously shown row is hidden again.
        val hasWarningMessage = !ticket.message.isNullOrEmpty()
        if (hasWarningMessage) {
            binding.tvMessage.text = ticket.message
        }
        binding.tvMessage.isVisible = hasWarningMessage

        val hasCashbox = !ticket.issuePlace.isNullOrEmpty()
        if (hasCashbox) {
            binding.tvIssuePlaceTitle.text = ticket.issuePlaceTitle
            binding.tvIssuePlace.text = ticket.issuePlace
        }
        binding.llIssuePlace.isVisible = hasCashbox

        val hasNumber = !ticket.queueNumber.isNullOrEmpty()
        if (hasNumber) {
            binding.tvQueueNumberTitle.text = ticket.queueNumberTitle
            binding.tvQueueNumber.text = ticket.queueNumber
        }
        binding.llQueueNumber.isVisible = hasNumber

        val hasWindow = !ticket.issueWindowNumber.isNullOrEmpty()
        if (hasWindow) {
            binding.tvIssueWindowNumberTitle.text = ticket.issueWindowNumberTitle
            binding.tvIssueWindowNumber.text = ticket.issueWindowNumber
        }
        binding.llIssueWindowNumber.isVisible = hasWindow

        // When created is null, tvDate keeps whatever text the layout gave it.
        ticket.created?.let {
            val date = it.formatDate("dd.MM.yyyy")
            val time = it.formatDate("HH:mm")
            binding.tvDate.text = getString(R.string.barcode_date_time, date, time)
        }

        // A null barcode is passed on as an empty string.
        binding.vBarcode.setCode(ticket.barcode.orEmpty())
        binding.tvWish.text = ticket.wish
        binding.flWish.isVisible = !ticket.wish.isNullOrEmpty()

        // Fullscreen mode exists only in portrait; in landscape the listeners are removed, so
        // toggleFullscreen cannot be reached from these views.
        if (getRequiredContext().isPortrait) {
            binding.vBarcode.setOnClickListener { toggleFullscreen() }
            binding.ivZoom.setOnClickListener { toggleFullscreen() }
            binding.ivZoom.isVisible = true
        } else {
            binding.vBarcode.setOnClickListener(null)
            binding.ivZoom.setOnClickListener(null)
            // isInvisible keeps the icon's layout space, unlike isVisible = false, so the header
            // layout does not shift between orientations.
            binding.ivZoom.isInvisible = true
        }
    }

    /**
     * Collapsing is always allowed; expanding happens only in portrait, and in landscape with
     * nothing expanded the call does nothing. Orientation is locked to portrait while expanded and
     * unlocked on collapse.
     */
    private fun toggleFullscreen() {
        when {
            animations.isExpanded -> {
                requireActivity().unlockOrientation()
                animations.collapse()
            }
            requireContext().isPortrait -> {
                requireActivity().setPortrait()
                animations.expand()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancelling first keeps listeners from touching views after the pause; brightness and
        // orientation are restored whether or not the barcode was expanded.
        animatorSet?.cancel()
        requireActivity().setWindowBrightness(savedAlpha)
        requireActivity().unlockOrientation()
    }

    override fun onResume() {
        super.onResume()
        // Brightness is raised every time the screen becomes visible, so the barcode stays
        // readable, and the returned value is kept for onPause.
        savedAlpha = requireActivity().setWindowBrightness(1f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showTicket()
    }

    /**
     * Stretches the barcode over the screen and hides the surrounding details, or restores them.
     */
    private inner class TicketAnimator {

        /**
         * All heights are pixel sizes read by measureViews; collapsedHeight doubles as the "not
         * yet measured" marker used by expand.
         */
        private var collapsedHeight = 0
        private var expandedHeight = 0
        private var messageHeight = 0
        private var infoHeight = 0
        private var wishHeight = 0

        /**
         * Read by toggleFullscreen to choose the direction; only expand and collapse change it.
         */
        var isExpanded = false
            private set

        /**
         * Target vertical scale of the barcode frame, computed in measureViews; stays 1f until the
         * first expand.
         */
        private var scaleFactor = 1f

        /**
         * Runs at most once in practice, on the first expand, so every later animation reuses the
         * sizes the layout had at that moment.
         */
        private fun measureViews() {
            collapsedHeight = binding.cvTicket.measuredHeight
            // The space the card can fill: the scroll view height minus the content padding.
            expandedHeight = binding.svContent.measuredHeight - binding.llContent.paddingTop - binding.llContent.paddingBottom
            val expandedWidth = binding.svContent.measuredWidth - binding.llContent.paddingLeft - binding.llContent.paddingRight
            // The usable height below the header divided by the usable width; for example, a
            // height of 1536, a header of 136 and a width of 936 give (1536 - 136) / 936 ≈ 1.50.
            scaleFactor = (expandedHeight.toFloat() - binding.llHeader.measuredHeight) / expandedWidth
            messageHeight = binding.tvMessage.measuredHeight
            infoHeight = binding.llInfo.measuredHeight
            wishHeight = binding.flWish.measuredHeight
        }

        /**
         * The flag is cleared before the animation starts, so a second tap during the run toggles
         * back to expand.
         */
        fun collapse() {
            isExpanded = false
            // Cancelling fires the old set's end listener, which nulls the field, so the new set
            // must be assigned only after this call.
            animatorSet?.cancel()
            // All eight child animators run together for 300 ms; the set's interpolator is applied
            // to each child.
            animatorSet = AnimatorSet().apply {
                duration = 300
                interpolator = AccelerateInterpolator()
                playTogether(
                    createCollapseImageAnimator(),
                    createShowInfoAnimator(),
                    createShowMessageAnimator(),
                    createShowWishAnimator(),
                    createArrowExpandAnimator(),
                    createIconShrinkAnimator(),
                    createTopMarginGrowAnimator(),
                    createIconMarginGrowAnimator()
                )
                // The listener clears animatorSet when the run ends or is cancelled.
                addListener(CollapseEndListener(this@QueueTicketFragment))
                start()
            }
        }

        fun expand() {
            // Heights are captured before any view is changed, because the hide animators below
            // read them when they are built.
            if (collapsedHeight == 0) {
                measureViews()
            }
            isExpanded = true
            animatorSet?.cancel()
            animatorSet = AnimatorSet().apply {
                duration = 300
                interpolator = AccelerateInterpolator()
                playTogether(
                    createHideMessageAnimator(),
                    createExpandImageAnimator(),
                    createHideInfoAnimator(),
                    createHideWishAnimator(),
                    createArrowCollapseAnimator(),
                    createIconGrowAnimator(),
                    createTopMarginShrinkAnimator(),
                    createIconMarginShrinkAnimator()
                )
                addListener(ExpandEndListener(this@QueueTicketFragment))
                start()
            }
        }

        /**
         * Animates the card from the stored expanded height back to the collapsed one; on a
         * reversal midway it starts from the full expanded height, not the current one.
         */
        private fun createCollapseImageAnimator(): Animator = ValueAnimator.ofInt(expandedHeight, collapsedHeight).apply {
            addUpdateListener { binding.cvTicket.layoutParams.height = it.animatedValue as Int; binding.cvTicket.requestLayout() }
            // At the end the height returns to WRAP_CONTENT so the card sizes itself by content
            // again.
            addListener(ImageCollapseListener(this@QueueTicketFragment))
        }

        /**
         * Pins the card to fixed pixel heights up to expandedHeight; the end listener leaves that
         * fixed height in place.
         */
        private fun createExpandImageAnimator(): Animator = ValueAnimator.ofInt(collapsedHeight, expandedHeight).apply {
            addUpdateListener { binding.cvTicket.layoutParams.height = it.animatedValue as Int; binding.cvTicket.requestLayout() }
            addListener(ImageExpandListener(this@QueueTicketFragment))
        }

        /**
         * The Y scale goes to scaleFactor while the X scale goes to a fixed 1.5, both on the
         * barcode frame.
         */
        private fun createIconGrowAnimator(): Animator {
            val animatorY = ValueAnimator.ofFloat(1f, scaleFactor).apply {
                addUpdateListener { binding.flBarcode.scaleY = it.animatedValue as Float }
            }
            val animatorX = ValueAnimator.ofFloat(1f, 1.5f).apply {
                addUpdateListener { binding.flBarcode.scaleX = it.animatedValue as Float }
            }
            return AnimatorSet().apply { playTogether(animatorY, animatorX) }
        }

        /**
         * Widens the frame's left, right and top margins from the medium to the large_plus
         * dimension on expand.
         */
        private fun createIconMarginGrowAnimator() = ValueAnimator.ofInt(
            resources.getDimensionPixelOffset(R.dimen.medium),
            resources.getDimensionPixelOffset(R.dimen.large_plus)
        ).apply {
            addUpdateListener {
                val margin = it.animatedValue as Int
                val params = binding.flBarcode.layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = margin
                params.rightMargin = margin
                params.topMargin = margin
                binding.flBarcode.requestLayout()
            }
        }

        private fun createIconShrinkAnimator(): Animator {
            val animatorY = ValueAnimator.ofFloat(scaleFactor, 1f).apply {
                addUpdateListener { binding.flBarcode.scaleY = it.animatedValue as Float }
            }
            val animatorX = ValueAnimator.ofFloat(1.5f, 1f).apply {
                addUpdateListener { binding.flBarcode.scaleX = it.animatedValue as Float }
            }
            return AnimatorSet().apply { playTogether(animatorY, animatorX) }
        }

        /**
         * The reverse of the margin grow, returning the frame to the medium margin on collapse.
         */
        private fun createIconMarginShrinkAnimator() = ValueAnimator.ofInt(
            resources.getDimensionPixelOffset(R.dimen.large_plus),
            resources.getDimensionPixelOffset(R.dimen.medium)
        ).apply {
            addUpdateListener {
                val margin = it.animatedValue as Int
                val params = binding.flBarcode.layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = margin
                params.rightMargin = margin
                params.topMargin = margin
                binding.flBarcode.requestLayout()
            }
        }

        /**
         * Pulls the header up to the top edge on expand; the grow animator restores the large_plus
         * margin on collapse.
         */
        private fun createTopMarginShrinkAnimator(): Animator = ValueAnimator.ofInt(resources.getDimensionPixelOffset(R.dimen.large_plus), 0).apply {
            addUpdateListener {
                val margin = it.animatedValue as Int
                (binding.llHeader.layoutParams as ViewGroup.MarginLayoutParams).topMargin = margin
                binding.llHeader.requestLayout()
            }
        }

        private fun createTopMarginGrowAnimator(): Animator = ValueAnimator.ofInt(0, resources.getDimensionPixelOffset(R.dimen.large_plus)).apply {
            addUpdateListener {
                val margin = it.animatedValue as Int
                (binding.llHeader.layoutParams as ViewGroup.MarginLayoutParams).topMargin = margin
                binding.llHeader.requestLayout()
            }
        }

        /**
         * A negative rotation turns the barcode view a quarter turn counter-clockwise, so its long
         * side runs along the screen height.
         */
        private fun createArrowCollapseAnimator(): Animator = ValueAnimator.ofFloat(0f, -90f).apply {
            addUpdateListener { binding.vBarcode.rotation = it.animatedValue as Float }
        }

        private fun createArrowExpandAnimator(): Animator = ValueAnimator.ofFloat(-90f, 0f).apply {
            addUpdateListener { binding.vBarcode.rotation = it.animatedValue as Float }
        }

        /**
         * Slides the message up by its own height while shrinking its height and bottom margin to
         * 0 and fading it out. When the message is hidden, messageHeight is 0 and the height part
         * does nothing.
         */
        private fun createHideMessageAnimator(): Animator {
            val translation = ValueAnimator.ofFloat(0f, -messageHeight.toFloat()).apply {
                addUpdateListener { binding.tvMessage.translationY = it.animatedValue as Float }
            }

            val height = ValueAnimator.ofInt(messageHeight, 0).apply {
                addUpdateListener {
                    binding.tvMessage.layoutParams.height = it.animatedValue as Int
                    binding.tvMessage.requestLayout()
                }
            }

            // Starts from the margin the view has now, while the show animator always returns it
            // to the medium dimension.
            val margin = ValueAnimator.ofInt(binding.tvMessage.marginBottom, 0).apply {
                addUpdateListener {
                    (binding.tvMessage.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = it.animatedValue as Int
                    binding.tvMessage.requestLayout()
                }
            }

            val alpha = ValueAnimator.ofFloat(1f, 0f).apply {
                addUpdateListener { binding.tvMessage.alpha = it.animatedValue as Float }
            }

            return AnimatorSet().apply {
                playTogether(alpha, height, translation, margin)
            }
        }

        private fun createShowMessageAnimator(): Animator {
            val translation = ValueAnimator.ofFloat(-messageHeight.toFloat(), 0f).apply {
                addUpdateListener { binding.tvMessage.translationY = it.animatedValue as Float }
            }

            val height = ValueAnimator.ofInt(0, messageHeight).apply {
                addUpdateListener {
                    binding.tvMessage.layoutParams.height = it.animatedValue as Int
                    binding.tvMessage.requestLayout()
                }
            }

            // Restores a fixed medium bottom margin rather than the value the hide animator
            // started from.
            val margin = ValueAnimator.ofInt(0, resources.getDimensionPixelOffset(R.dimen.medium)).apply {
                addUpdateListener {
                    (binding.tvMessage.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = it.animatedValue as Int
                    binding.tvMessage.requestLayout()
                }
            }

            val alpha = ValueAnimator.ofFloat(0f, 1f).apply {
                addUpdateListener { binding.tvMessage.alpha = it.animatedValue as Float }
            }

            return AnimatorSet().apply {
                playTogether(alpha, height, translation, margin)
            }
        }

        private fun createHideWishAnimator(): Animator {
            // The wish block slides down, the opposite of the message and info blocks, which slide
            // up.
            val translation = ValueAnimator.ofFloat(0f, wishHeight.toFloat()).apply {
                addUpdateListener { binding.flWish.translationY = it.animatedValue as Float }
            }

            val height = ValueAnimator.ofInt(wishHeight, 0).apply {
                addUpdateListener {
                    binding.flWish.layoutParams.height = it.animatedValue as Int
                    binding.flWish.requestLayout()
                }
            }

            val alpha = ValueAnimator.ofFloat(1f, 0f).apply {
                addUpdateListener { binding.flWish.alpha = it.animatedValue as Float }
            }

            return AnimatorSet().apply {
                playTogether(alpha, height, translation)
            }
        }

        /**
         * Mirrors the hide animator, ending at the stored wishHeight as a fixed pixel height.
         */
        private fun createShowWishAnimator(): Animator {
            val translation = ValueAnimator.ofFloat(wishHeight.toFloat(), 0f).apply {
                addUpdateListener { binding.flWish.translationY = it.animatedValue as Float }
            }

            val height = ValueAnimator.ofInt(0, wishHeight).apply {
                addUpdateListener {
                    binding.flWish.layoutParams.height = it.animatedValue as Int
                    binding.flWish.requestLayout()
                }
            }

            val alpha = ValueAnimator.ofFloat(0f, 1f).apply {
                addUpdateListener { binding.flWish.alpha = it.animatedValue as Float }
            }

            return AnimatorSet().apply {
                playTogether(alpha, height, translation)
            }
        }

        private fun createHideInfoAnimator(): Animator {
            val translation = ValueAnimator.ofFloat(0f, -infoHeight.toFloat()).apply {
                addUpdateListener { binding.llInfo.translationY = it.animatedValue as Float }
            }

            val height = ValueAnimator.ofInt(infoHeight, 0).apply {
                addUpdateListener {
                    binding.llInfo.layoutParams.height = it.animatedValue as Int
                    binding.llInfo.requestLayout()
                }
            }

            // As with the message, hiding starts from the current top margin and showing restores
            // the large dimension.
            val margin = ValueAnimator.ofInt(binding.llInfo.marginTop, 0).apply {
                addUpdateListener {
                    (binding.llInfo.layoutParams as ViewGroup.MarginLayoutParams).topMargin = it.animatedValue as Int
                    binding.llInfo.requestLayout()
                }
            }

            val alpha = ValueAnimator.ofFloat(1f, 0f).apply {
                addUpdateListener { binding.llInfo.alpha = it.animatedValue as Float }
            }

            return AnimatorSet().apply {
                playTogether(alpha, height, translation, margin)
            }
        }

        private fun createShowInfoAnimator(): Animator {
            val translation = ValueAnimator.ofFloat(-infoHeight.toFloat(), 0f).apply {
                addUpdateListener { binding.llInfo.translationY = it.animatedValue as Float }
            }

            val height = ValueAnimator.ofInt(0, infoHeight).apply {
                addUpdateListener {
                    binding.llInfo.layoutParams.height = it.animatedValue as Int
                    binding.llInfo.requestLayout()
                }
            }

            val margin = ValueAnimator.ofInt(0, resources.getDimensionPixelOffset(R.dimen.large)).apply {
                addUpdateListener {
                    (binding.llInfo.layoutParams as ViewGroup.MarginLayoutParams).topMargin = it.animatedValue as Int
                    binding.llInfo.requestLayout()
                }
            }

            val alpha = ValueAnimator.ofFloat(0f, 1f).apply {
                addUpdateListener { binding.llInfo.alpha = it.animatedValue as Float }
            }

            return AnimatorSet().apply {
                playTogether(alpha, height, translation, margin)
            }
        }

        /**
         * Both end listeners only clear the shared field, and they run on cancel as well as on
         * normal completion.
         */
        private inner class ExpandEndListener(private val fragment: QueueTicketFragment) : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                fragment.animatorSet = null
            }
        }

        private inner class CollapseEndListener(private val fragment: QueueTicketFragment) : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                fragment.animatorSet = null
            }
        }

        /**
         * Returning to WRAP_CONTENT lets the card grow or shrink with its content after the
         * fixed-height animation.
         */
        private inner class ImageCollapseListener(private val fragment: QueueTicketFragment) : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                fragment.binding.cvTicket.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                fragment.binding.cvTicket.requestLayout()
            }
        }

        /**
         * Requests one more layout pass with the final expanded height already set by the update
         * listener.
         */
        private inner class ImageExpandListener(private val fragment: QueueTicketFragment) : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                fragment.binding.cvTicket.requestLayout()
            }
        }
    }
}
