/*
 * Shows a queue ticket passed in through the launching intent, and lets the user zoom its barcode
 * to fill the screen. The companion start method puts the ticket into the intent under its class's
 * simple name, and onCreate reads it back under the same key. onCreate fills one labelled row per
 * ticket field, hides rows whose value is null or empty, and sets the screen to full brightness.
 * In portrait, taps on the barcode or the zoom button go through toggleBarcodeZoom to the inner
 * BarcodeZoomAnimation. That class measures the layout once, then runs one set of parallel
 * animators to enlarge the barcode and a mirror set to shrink it back.
 */
package ua.com.eldera.shop.ui.queueticket

import ua.com.eldera.shop.ui.base.BaseActivity
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.google.android.material.card.MaterialCardView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.orders.OrderXl
import ua.com.eldera.shop.ui.widget.Code128View
import ua.com.eldera.shop.utils.exts.enterFullScreen
import ua.com.eldera.shop.utils.exts.exitFullScreen
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.utils.exts.isPortraitOrientation

/**
 * The layout is set through layoutResId rather than in onCreate. screenName holds the same string
 * that onCreate passes to trackScreenView.
 */
class QueueTicketActivity: BaseActivity() {

  override val layoutResId: Int get() = R.layout.activity_queue_ticket
  override val screenName: String get() = "QueueTicket"

  /**
   * Created in onCreate only after a ticket has been read. The click listeners that use it are
   * attached after that point, so it is always initialized before any tap reaches
   * toggleBarcodeZoom.
   */
  private lateinit var barcodeZoomAnimation: BarcodeZoomAnimation

  /**
   * A special class to handle zoom-in/out animation of the Barcode view.
   */
  private inner class BarcodeZoomAnimation {
    // Layout sizes:
    private var collapsedCardHeight: Int = 0
    /**
     * The collapsed height is the card's natural height, and the expanded height is the room left
     * inside the scroll view after the container's vertical padding. Both are read once by
     * measureViews and then reused by every later zoom.
     */
    private var expandedCardHeight: Int = 0
    /**
     * Vertical stretch applied to content when zoomed. It stays 1 until measureViews runs.
     */
    private var scaleRatio: Float = 1f
    /**
     * Message and info heights are the distances these views collapse and slide up by while
     * hidden.
     */
    private var messageHeight: Int = 0
    private var infoHeight: Int = 0

    /**
     * Flips as soon as zoomIn or zoomOut is called, before the animation runs, so
     * toggleBarcodeZoom picks its direction from the last call rather than from the finished
     * state.
     */
    var isZoomed: Boolean = false
      private set

    fun zoomIn() {
      // A zero collapsed height means measureViews has not run yet. If the card itself measures as
      // 0, measurement is simply repeated on the next zoom.
      if (collapsedCardHeight == 0) {
        measureViews()
      }
      // If a tap comes mid-animation, the opposite set starts from its own fixed start values
      // rather than from the current frame.
      isZoomed = true
      AnimatorSet()
          .apply {
            // An AnimatorSet's duration and interpolator are passed to every child animator, so
            // all seven parts move in step over 300 ms.
            duration = 300
            interpolator = AccelerateInterpolator()
            // The seven parts hide the message and info, grow the card, turn the barcode, stretch
            // the content and tighten the header and content margins. zoomOut plays the mirror of
            // each.
            playTogether(
                createMessageHideAnimator(),
                createExpandCardAnimator(),
                createInfoHideAnimator(),
                createRotateOutAnimator(),
                createZoomInScaleAnimator(),
                createHeaderTopMarginAnimator(),
                createContentMarginShrinkAnimator()
            )
            addListener(object : Animator.AnimatorListener {
              override fun onAnimationStart(animator: Animator) {
                // The icon changes when the animation starts, so the button already offers the
                // reverse action while zooming in.
                zoomButton.setImageResource(R.drawable.ic_zoom_out)
              }

              override fun onAnimationEnd(animator: Animator) {}

              override fun onAnimationCancel(animator: Animator) {}

              override fun onAnimationRepeat(animator: Animator) {}

            })
            start()
          }
    }

    fun zoomOut() {
      // Unlike zoomIn, this does not measure, so it relies on the sizes cached by an earlier
      // zoomIn.
      isZoomed = false
      AnimatorSet()
          .apply {
            duration = 300
            interpolator = AccelerateInterpolator()
            // Each part mirrors one zoomIn part, running from that part's end value back to its
            // start value.
            playTogether(
                createCollapseCardAnimator(),
                createInfoRevealAnimator(),
                createMessageRevealAnimator(),
                createRotateInAnimator(),
                createContentScaleDownAnimator(),
                createHeaderTopMarginRevealAnimator(),
                createContentMarginGrowAnimator()
            )
            addListener(object : Animator.AnimatorListener {
              override fun onAnimationStart(animator: Animator) {
                // Swaps the icon back to zoom-in at the start of the collapse.
                zoomButton.setImageResource(R.drawable.ic_zoom_in)
              }

              override fun onAnimationEnd(animator: Animator) {}

              override fun onAnimationCancel(animator: Animator) {}

              override fun onAnimationRepeat(animator: Animator) {}
            })
            start()
          }
    }

    /**
     * Must run while the views are in their collapsed layout, because the message and info heights
     * and the card height read here become the collapsed targets.
     */
    private fun measureViews() {
      collapsedCardHeight = card.measuredHeight
      expandedCardHeight = scroll.measuredHeight - container.paddingTop - container.paddingBottom
      val expandedContentWidth = scroll.measuredWidth - container.paddingLeft - container.paddingRight
      // The stretch makes the content fill the card's height below the header. For example, scroll
      // 1800×1080 with 32 px padding on each side gives an expanded height of 1736 and a width of
      // 1016. With a 200 px header, the ratio is (1736 − 200) / 1016 ≈ 1.51.
      scaleRatio = (expandedCardHeight - header.measuredHeight).toFloat() / expandedContentWidth
      messageHeight = message.measuredHeight
      infoHeight = info.measuredHeight
    }

    //region Animations
    private fun createMessageHideAnimator(): Animator = AnimatorSet()
        .apply {
          // Slides the message up by its own height, shrinks its height and bottom margin to 0 and
          // fades it out. The starting margin is read from the current layout params, and is 0 if
          // they carry no margins.
          playTogether(
              ValueAnimator
                  .ofFloat(0f, -messageHeight.toFloat())
                  .apply { addUpdateListener { message.translationY = animatedValue as Float } },
              ValueAnimator
                  .ofInt(messageHeight, 0)
                  .apply {
                    addUpdateListener {
                      message.layoutParams.height = animatedValue as Int
                      message.requestLayout()
                    }
                  },
              ValueAnimator
                  .ofInt((message.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0, 0)
                  .apply {
                    addUpdateListener {
                      (message.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = animatedValue as Int
                      message.requestLayout()
                    }
                  },
              ValueAnimator
                  .ofFloat(1f, 0f)
                  .apply { addUpdateListener { message.alpha = animatedValue as Float } }
          )
        }

    private fun createMessageRevealAnimator(): Animator = AnimatorSet()
        .apply {
          // The reveal always returns the bottom margin to dp_16, not to whatever value the hide
          // animator started from.
          playTogether(
              ValueAnimator
                  .ofFloat(-messageHeight.toFloat(), 0f)
                  .apply { addUpdateListener { message.translationY = animatedValue as Float } },
              ValueAnimator
                  .ofInt(0, messageHeight)
                  .apply {
                    addUpdateListener {
                      message.layoutParams.height = animatedValue as Int
                      message.requestLayout()
                    }
                  },
              ValueAnimator
                  .ofInt(0, resources.getDimensionPixelOffset(R.dimen.dp_16))
                  .apply {
                    addUpdateListener {
                      (message.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = animatedValue as Int
                      message.requestLayout()
                    }
                  },
              ValueAnimator
                  .ofFloat(0f, 1f)
                  .apply { addUpdateListener { message.alpha = animatedValue as Float } }
          )
        }

    private fun createCollapseCardAnimator(): Animator = ValueAnimator
        .ofInt(expandedCardHeight, collapsedCardHeight)
        .apply {
          // Steps the card's fixed height back down to the measured collapsed height, one frame at
          // a time.
          addUpdateListener {
            card.layoutParams.height = animatedValue as Int
            card.requestLayout()
          }
          // At the end, the fixed height is replaced with WRAP_CONTENT so the card follows its
          // content again, for example after the message and info come back.
          addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
              card.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
              card.requestLayout()
            }
          })
        }

    private fun createExpandCardAnimator(): Animator = ValueAnimator
        .ofInt(collapsedCardHeight, expandedCardHeight)
        .apply {
          // Grows the card from its natural height to the full height available inside the scroll
          // view.
          addUpdateListener {
            card.layoutParams.height = animatedValue as Int
            card.requestLayout()
          }
          addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
              // MATCH_PARENT replaces the final fixed value so the card keeps filling its parent
              // even if the parent changes size later.
              card.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
              card.requestLayout()
            }
          })
        }

    private fun createInfoHideAnimator(): Animator = AnimatorSet()
        .apply {
          // Same pattern as the message hide, using info's height and top margin. The top margin
          // starts from the current layout params, or 0 if they carry no margins.
          playTogether(
              ValueAnimator
                  .ofFloat(0f, -infoHeight.toFloat())
                  .apply { addUpdateListener { info.translationY = animatedValue as Float } },
              ValueAnimator
                  .ofInt(infoHeight, 0)
                  .apply {
                    addUpdateListener {
                      info.layoutParams.height = animatedValue as Int
                      info.requestLayout()
                    }
                  },
              ValueAnimator
                  .ofInt((info.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0, 0)
                  .apply {
                    addUpdateListener {
                      (info.layoutParams as ViewGroup.MarginLayoutParams).topMargin = animatedValue as Int
                      info.requestLayout()
                    }
                  },
              ValueAnimator
                  .ofFloat(1f, 0f)
                  .apply { addUpdateListener { info.alpha = animatedValue as Float } }
          )
        }

    private fun createInfoRevealAnimator(): Animator = AnimatorSet()
        .apply {
          // The top margin is restored to the fixed dp_32, not to the value the hide animator
          // read.
          playTogether(
              ValueAnimator
                  .ofFloat(-infoHeight.toFloat(), 0f)
                  .apply { addUpdateListener { info.translationY = animatedValue as Float } },
              ValueAnimator
                  .ofInt(0, infoHeight)
                  .apply {
                    addUpdateListener {
                      info.layoutParams.height = animatedValue as Int
                      info.requestLayout()
                    }
                  },
              ValueAnimator
                  .ofInt(0, resources.getDimensionPixelOffset(R.dimen.dp_32))
                  .apply {
                    addUpdateListener {
                      (info.layoutParams as ViewGroup.MarginLayoutParams).topMargin = animatedValue as Int
                      info.requestLayout()
                    }
                  },
              ValueAnimator
                  .ofFloat(0f, 1f)
                  .apply { addUpdateListener { info.alpha = animatedValue as Float } }
          )
        }

    private fun createZoomInScaleAnimator(): Animator = AnimatorSet()
        .apply {
          // Height grows by the measured scaleRatio, while width grows by a fixed 1.5 whatever the
          // screen width.
          playTogether(
              ValueAnimator
                  .ofFloat(1f, scaleRatio)
                  .apply { addUpdateListener { content.scaleY = animatedValue as Float } },
              ValueAnimator
                  .ofFloat(1f, 1.5f)
                  .apply { addUpdateListener { content.scaleX = animatedValue as Float } }
          )
        }

    private fun createContentScaleDownAnimator(): Animator = AnimatorSet()
        .apply {
          // Returns both scales to 1 from the same scaleRatio and 1.5 that zoom-in used.
          playTogether(
              ValueAnimator
                  .ofFloat(scaleRatio, 1f)
                  .apply { addUpdateListener { content.scaleY = animatedValue as Float } },
              ValueAnimator
                  .ofFloat(1.5f, 1f)
                  .apply { addUpdateListener { content.scaleX = animatedValue as Float } }
          )
        }

    /**
     * Turns the barcode a quarter turn counterclockwise, so its long side runs along the screen's
     * height.
     */
    private fun createRotateOutAnimator(): Animator = ValueAnimator
        .ofFloat(0f, -90f)
        .apply { addUpdateListener { barcode.rotation = animatedValue as Float } }

    private fun createRotateInAnimator(): Animator = ValueAnimator
        .ofFloat(-90f, 0f)
        .apply { addUpdateListener { barcode.rotation = animatedValue as Float } }

    private fun createContentMarginShrinkAnimator(): ValueAnimator = ValueAnimator
        .ofInt(
            resources.getDimensionPixelOffset(R.dimen.dp_24),
            resources.getDimensionPixelOffset(R.dimen.dp_16)
        )
        .apply {
          // The left, right and top margins all move together from dp_24 to dp_16. The grow
          // animator below moves them back from dp_16 to dp_24.
          addUpdateListener {
            (content.layoutParams as ViewGroup.MarginLayoutParams).apply {
              leftMargin = animatedValue as Int
              rightMargin = animatedValue as Int
              topMargin = animatedValue as Int
            }
            content.requestLayout()
          }
        }

    private fun createContentMarginGrowAnimator(): ValueAnimator = ValueAnimator
        .ofInt(
            resources.getDimensionPixelOffset(R.dimen.dp_16),
            resources.getDimensionPixelOffset(R.dimen.dp_24)
        )
        .apply {
          addUpdateListener {
            (content.layoutParams as ViewGroup.MarginLayoutParams).apply {
              leftMargin = animatedValue as Int
              rightMargin = animatedValue as Int
              topMargin = animatedValue as Int
            }
            content.requestLayout()
          }
        }

    private fun createHeaderTopMarginAnimator(): Animator = ValueAnimator
        .ofInt(resources.getDimensionPixelOffset(R.dimen.dp_24), 0)
        .apply {
          // Removes the header's dp_24 top margin so more height is left for the stretched
          // content. The reveal animator below restores it.
          addUpdateListener {
            (header.layoutParams as ViewGroup.MarginLayoutParams).apply {
              topMargin = animatedValue as Int
            }
            header.requestLayout()
          }
        }

    private fun createHeaderTopMarginRevealAnimator(): Animator = ValueAnimator
        .ofInt(0, resources.getDimensionPixelOffset(R.dimen.dp_24))
        .apply {
          addUpdateListener {
            (header.layoutParams as ViewGroup.MarginLayoutParams).apply {
              topMargin = animatedValue as Int
            }
            header.requestLayout()
          }
        }
    //endregion
  }

  //region Views
  private val barcode: Code128View get() = findViewById(R.id.barcode)
  /**
   * Each getter calls findViewById on every access instead of caching the view. The animators'
   * update listeners therefore look views up again on each frame.
   */
  private val card: MaterialCardView get() = findViewById(R.id.card)
  private val registerDate: TextView get() = findViewById(R.id.register_date)
  private val issuePlace: TextView get() = findViewById(R.id.issuePlaceValue)
  private val issuePlaceTitle: TextView get() = findViewById(R.id.issuePlaceTitle)
  private val issueWindowNumber: TextView get() = findViewById(R.id.issueWindowNumberValue)
  private val issueWindowNumberTitle: TextView get() = findViewById(R.id.issueWindowNumberTitle)
  private val content: FrameLayout get() = findViewById(R.id.content)
  private val header: LinearLayout get() = findViewById(R.id.header)
  private val info: LinearLayout get() = findViewById(R.id.info)
  private val issuePlaceLayout: LinearLayout get() = findViewById(R.id.issuePlaceLayout)
  private val issueWindowNumberLayout: LinearLayout get() = findViewById(R.id.issueWindowNumberLayout)
  private val queueNumberLayout: LinearLayout get() = findViewById(R.id.queueNumberLayout)
  private val sectionLayout: LinearLayout get() = findViewById(R.id.sectionLayout)
  private val ticketWindowLayout: LinearLayout get() = findViewById(R.id.ticketWindowLayout)
  private val message: TextView get() = findViewById(R.id.message)
  private val queueNumber: TextView get() = findViewById(R.id.queueNumberValue)
  private val queueNumberTitle: TextView get() = findViewById(R.id.queueNumberTitle)
  private val container: LinearLayout get() = findViewById(R.id.container)
  private val scroll: NestedScrollView get() = findViewById(R.id.scroll)
  private val section: TextView get() = findViewById(R.id.sectionValue)
  private val sectionTitle: TextView get() = findViewById(R.id.sectionTitle)
  private val ticketWindow: TextView get() = findViewById(R.id.ticketWindowValue)
  private val ticketWindowTitle: TextView get() = findViewById(R.id.ticketWindowTitle)
  private val zoomButton: ImageView get() = findViewById(R.id.zoom)
  //endregion

  //region Callbacks
  private fun onZoomClick(v: View?) = toggleBarcodeZoom()
  private fun onBarcodeClick(v: View?) = toggleBarcodeZoom()

  /**
   * System bars are hidden before zooming in and restored before zooming out, so the bar change
   * and the animation start together.
   */
  private fun toggleBarcodeZoom() {
    if (barcodeZoomAnimation.isZoomed) {
      exitFullScreen()
      barcodeZoomAnimation.zoomOut()
    } else {
      enterFullScreen()
      barcodeZoomAnimation.zoomIn()
    }
  }
  //endregion

  override fun onCreate(savedInstanceState: Bundle?) {
    // Hides the cart, search and bottom bar provided by BaseActivity, since this screen shows only
    // the ticket.
    super.onCreate(savedInstanceState)

    setTitle(R.string.queue_ticket_title)
    cartVisible = false
    setBottomBarVisible(false)
    searchVisible = false

    // Increase BRIGHTNESS
    window.attributes = window.attributes.apply { screenBrightness = 1f }

    // Show ticket
    val ticket = intent.getParcelableExtra<Parcelable>(OrderXl.QueueTicket::class.java.simpleName) as? OrderXl.QueueTicket
    // Without a ticket of the expected type under the expected key, the screen closes at once. No
    // views are filled, and the zoom helper is never created.
    if (ticket == null) {
      finish()
      return
    }
    // A null saved state means a fresh creation, so a rotation or other recreation does not log
    // the screen view again.
    if (savedInstanceState == null) {
      analyticsManager.trackScreenView("QueueTicket")
    }
    // Each field follows the same rule: a null or empty value hides the whole row, label included.
    // Otherwise both the title and the value come from the ticket.
    val hasMessage = !ticket.message.isNullOrEmpty()
    if (hasMessage) {
      message.text = ticket.message
    }
    message.visibility = if (hasMessage) View.VISIBLE else View.GONE
    val hasIssuePlace = !ticket.issuePlace.isNullOrEmpty()
    if (hasIssuePlace) {
      issuePlaceTitle.text = ticket.issuePlaceTitle
      issuePlace.text = ticket.issuePlace
    }
    issuePlaceLayout.visibility = if (hasIssuePlace) View.VISIBLE else View.GONE
    val hasSection = !ticket.section.isNullOrEmpty()
    if (hasSection) {
      sectionTitle.text = ticket.sectionTitle
      section.text = ticket.section
    }
    sectionLayout.visibility = if (hasSection) View.VISIBLE else View.GONE
    val hasQueueNumber = !ticket.queueNumber.isNullOrEmpty()
    if (hasQueueNumber) {
      queueNumberTitle.text = ticket.queueNumberTitle
      queueNumber.text = ticket.queueNumber
    }
    queueNumberLayout.visibility = if (hasQueueNumber) View.VISIBLE else View.GONE
    val hasIssueWindowNumber = !ticket.issueWindowNumber.isNullOrEmpty()
    if (hasIssueWindowNumber) {
      issueWindowNumberTitle.text = ticket.issueWindowNumberTitle
      issueWindowNumber.text = ticket.issueWindowNumber
    }
    issueWindowNumberLayout.visibility = if (hasIssueWindowNumber) View.VISIBLE else View.GONE
    val hasTicketWindow = !ticket.ticketWindow.isNullOrEmpty()
    if (hasTicketWindow) {
      ticketWindowTitle.text = ticket.ticketWindowTitle
      ticketWindow.text = ticket.ticketWindow
    }
    ticketWindowLayout.visibility = if (hasTicketWindow) View.VISIBLE else View.GONE
    // With no creation time, registerDate keeps whatever text the layout gives it. Otherwise the
    // date and time are formatted separately and put into one string resource.
    ticket.created?.let {
      val datePart = formatDate(it, "dd.MM.yyyy")
      val timePart = formatDate(it, "HH:mm")
      registerDate.text = getString(R.string.queue_ticket_register_date, datePart, timePart)
    }

    // A null barcode is passed on as an empty string.
    barcode.setCode(ticket.barcode.orEmpty())
    // Created before the listeners are attached, because both click handlers use it straight away.
    barcodeZoomAnimation = BarcodeZoomAnimation()
    // Zoom works only in portrait. In landscape the button stays INVISIBLE, keeping its layout
    // space, and the barcode ignores taps.
    if (isPortraitOrientation()) {
      barcode.setOnClickListener(::onBarcodeClick)
      zoomButton.setOnClickListener(::onZoomClick)
      zoomButton.visibility = View.VISIBLE
    } else {
      barcode.setOnClickListener(null)
      zoomButton.setOnClickListener(null)
      zoomButton.visibility = View.INVISIBLE
    }
  }

  companion object {
    /**
     * The only shown way to open this screen with a ticket in the intent.
     */
    fun start(context: Context, queueTicket: OrderXl.QueueTicket) {
      Intent(context, QueueTicketActivity::class.java)
          .apply {
            // The key must match the one onCreate reads, which is the same simple class name.
            // Otherwise onCreate finds no ticket and finishes.
            putExtra(OrderXl.QueueTicket::class.java.simpleName, queueTicket)
            // An existing ticket screen is finished with the activities above it and created anew
            // with this ticket, instead of stacking a second ticket screen.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
          }
          .also { context.startActivity(it) }
    }
  }
}
