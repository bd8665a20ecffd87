/*
 * Cycles a guide carousel through five scenes, each built from its own layout inside one frame. A
 * background timer posts ticks to the view thread, where transitionToNextScene moves a shared step
 * index and direction flag. stopAnimation ends the timer but keeps both, so a restart resumes from
 * the scene last shown.
 */
package ua.com.eldera.shop.ui.guides.barcode

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.transition.AutoTransition
import androidx.transition.Scene
import androidx.transition.TransitionManager
import java.util.Timer
import java.util.TimerTask
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.ui.guides.GuidePageView

class CarouselPage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), GuidePageView {

    private val firstScene: Scene
    private val secondScene: Scene
    private val thirdScene: Scene
    private val fourthScene: Scene
    private val fifthScene: Scene
    private var timer: Timer? = null
    /**
     * Index into animationPipeline of the scene now shown; it stays within 0..4 because the
     * direction flips at both ends.
     */
    private var step: Int = 0
    private var reversing: Boolean = false

    /**
     * Lazy so the array is built only after init has assigned all five scenes.
     */
    private val animationPipeline: Array<Scene> by lazy {
        arrayOf(firstScene, secondScene, thirdScene, fourthScene, fifthScene)
    }

    private val button: Button
        get() = findViewById<Button>(ViewIds.guideBarcodeButton)

    override fun setOnButtonClickListener(listener: View.OnClickListener) {
        button.setOnClickListener(listener)
    }

    init {
        inflate(context, R.layout.guide_barcode_carousel, this)
        val scenesRoot = findViewById<FrameLayout>(R.id.guide_barcode_carousel_frame)
        firstScene = Scene.getSceneForLayout(scenesRoot, R.layout.guide_barcode_carousel_1_scene, context)
        secondScene = Scene.getSceneForLayout(scenesRoot, R.layout.guide_barcode_carousel_2_scene, context)
        thirdScene = Scene.getSceneForLayout(scenesRoot, R.layout.guide_barcode_carousel_3_scene, context)
        fourthScene = Scene.getSceneForLayout(scenesRoot, R.layout.guide_barcode_carousel_4_scene, context)
        fifthScene = Scene.getSceneForLayout(scenesRoot, R.layout.guide_barcode_carousel_5_scene, context)
        firstScene.enter()
    }

    // Moves back and forth through the scenes, reversing direction at either end
    private fun transitionToNextScene() {
        // Trace from the start: steps run 1, 2, 3, 4, then 3, 2, 1, 0, then 1 again, so a full
        // cycle takes eight ticks.
        if (reversing) {
            step--
        } else {
            step++
        }
        TransitionManager.go(animationPipeline[step], AutoTransition())
        if (step == animationPipeline.size - 1) {
            reversing = true
        } else if (step == 0) {
            reversing = false
        }
    }

    override fun startAnimation() {
        // Cancels any earlier timer, so repeated starts never leave two timers running at once.
        stopAnimation()
        timer = Timer()
        // The first tick comes after 200 ms, then one every 1000 ms; the timer thread only posts,
        // so scene changes run on the view's thread.
        timer?.schedule(object : TimerTask() {

            override fun run() {
                rootView.post { transitionToNextScene() }
            }
        }, 200, 1000)
    }

    override fun stopAnimation() {
        timer?.cancel()
        timer?.purge()
        timer = null
    }
}
