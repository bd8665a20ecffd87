/*
 * Shows a review card where the user rates extra review fields, can write an optional message,
 * then sends or cancels. `bind` fills the header from the `Vote` that matches the review value.
 * The first time it runs, it adds one `ShowReviewVoteView` per additional field. After that, every
 * rating change re-checks the send button. On send, the non-null field values, keyed by each
 * view's tag, go to the listener together with the message. Saved state keeps the message, the
 * description visibility and the ratings in child order. On restore, the ratings are applied again
 * by index, so the vote views must already exist in the same order.
 */
package ua.com.eldera.shop.ui.view

import android.animation.LayoutTransition
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RatingBar
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isVisible
import binding.FormBinding
import app.ui.ext.textOrEmpty
import com.google.android.material.card.MaterialCardView
import java.util.LinkedList
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.ShopReview
import ua.com.eldera.shop.model.dto.Vote
import ua.com.eldera.shop.util.ext.dpToPx

class ShopReviewMarkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    /**
     * Inflated with this card as the parent, so the form's views become this card's content.
     */
    private val binding: FormBinding = FormBinding.inflate(LayoutInflater.from(context), this)

    private var listener: ReviewListener? = null

    private fun onVoteChanged(bar: RatingBar?, rating: Float, fromUser: Boolean) {
        updateSendButton()
    }

    private fun onSendClick(view: View) {
        val votes = buildMap {
            // The hard cast throws if `llVotes` ever holds a child that is not a
            // `ShowReviewVoteView`. Keys are the tags that `bind` sets to `field.name`, and fields
            // whose value is null are left out of the map.
            binding.llVotes.children.map { it as ShowReviewVoteView }.forEach {
                val value = it.value
                if(value != null) {
                    put(it.tag.toString(), value)
                }
            }
        }
        listener?.onSend(binding.etMessage.textOrEmpty(), votes)
    }

    private fun onCancelClick(view: View) {
        listener?.onCancel()
    }


    init {
        cardElevation = 0f
        strokeWidth = 1.dpToPx()
        strokeColor = ContextCompat.getColor(context, R.color.gray_50)
        radius = resources.getDimensionPixelSize(R.dimen.corner_radius_3).toFloat()
        rippleColor = ContextCompat.getColorStateList(context, R.color.ripple_default)

        // The `CHANGING` transition animates size changes when the send button, message box or
        // description is shown or hidden.
        layoutTransition = LayoutTransition()
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        // Lets the framework call `onSaveInstanceState` and `onRestoreInstanceState` for this
        // view.
        isSaveEnabled = true
    }

    private fun updateSendButton() {
        // `all` is true when there are no children, so a review with no additional fields shows
        // the button at once. For example, ratings 4 and 0 keep it hidden.
        if(binding.llVotes.children.all { (it as ShowReviewVoteView).let { field -> field.rating > 0 } }) {
            binding.bSend.isVisible = true
            binding.bSend.requestFocus()
        }
        else {
            binding.bSend.isGone = true
        }
    }

    fun bind(review: ShopReview) {
        isVisible = true
        val vote = Vote.getByValue(review.value)
        binding.logoImage.setImageResource(vote?.iconResId ?: 0)
        binding.titleText.setText(vote?.titleResId ?: 0)
        binding.subtitleText.setText(vote?.subtitleResId ?: 0)
        // Vote views are only created while `llVotes` is empty, so binding again with a different
        // review keeps the first set of fields.
        if(binding.llVotes.childCount == 0) {
            review.additionalFields.forEach { field ->
                val view = ShowReviewVoteView(context)
                view.tag = field.name
                view.bind(field)
                binding.llVotes.addView(view)
                view.setOnRatingBarChangeListener { bar, rating, fromUser -> onVoteChanged(bar, rating, fromUser) }
            }
        }
        binding.llVotes.isGone = review.additionalFields.isEmpty()

        binding.tilMessage.isGone = !review.comment

        // Listeners are reassigned on every bind; only the latest ones stay.
        binding.bSend.setOnClickListener(::onSendClick)
        binding.frame.setOnClickListener(::onCancelClick)
        updateSendButton()
    }

    fun hideDescription() {
        binding.llDescription.isGone = true
    }

    fun toggleDescription() {
        binding.llDescription.isVisible = !binding.llDescription.isVisible
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            // Message and ratings are applied later via `post`, after this restore call returns.
            // Ratings whose index has no child at that point are skipped.
            post { restoreVotes(state) }
            // `toggleDescription` inverts the current visibility instead of setting it, so the
            // result depends on what is shown at restore time.
            if(state.descriptionVisible) {
                toggleDescription()
            }
            else {
                hideDescription()
            }
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable = SavedState(super.onSaveInstanceState()).also { state ->
        state.message = binding.etMessage.textOrEmpty()
        state.descriptionVisible = binding.llDescription.isVisible
        // The safe cast skips any other child, so ratings line up with vote views in child order.
        binding.llVotes.children.mapNotNull { it as? ShowReviewVoteView }.forEach { view ->
            state.ratings.add(view.rating)
        }
    }

    private fun restoreVotes(state: SavedState) {
        binding.etMessage.setText(state.message)
        // Puts the cursor after the restored text.
        binding.etMessage.setSelection(binding.etMessage.length())
        state.ratings.forEachIndexed { index, value ->
            binding.llVotes.getChildAt(index)?.let {
                (it as? ShowReviewVoteView)?.rating = value
            }
        }
    }

    /**
     * The parcel layout is a flag byte, the message, a count, then that many ints. The reading
     * constructor must consume them in exactly this order.
     */
    class SavedState : BaseSavedState {
        var descriptionVisible: Boolean = false
        var message: String = ""
        val ratings: LinkedList<Int> = LinkedList()

        constructor(parcelable: Parcelable?) : super(parcelable)

        constructor(source: Parcel) : super(source) {
            descriptionVisible = source.readByte() != 0.toByte()
            // A null string read from the parcel becomes empty.
            message = source.readString().orEmpty()
            repeat(source.readInt()) { ratings.add(source.readInt()) }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeByte(if (descriptionVisible) 1 else 0)
            out.writeString(message)

            out.writeInt(ratings.size)
            ratings.forEach(out::writeInt)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(source: Parcel) = SavedState(source)
                override fun newArray(size: Int) = arrayOfNulls<SavedState>(size)
            }
        }
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    fun setListener(onClickListener: ReviewListener) {
        listener = onClickListener
    }

    interface ReviewListener {
        fun onSend(message: String, votes: Map<String, String>)
        fun onCancel()
    }
}
