/*
 * A guide page that cycles one scene root through five layout scenes with AutoTransition, changing
 * scene once per second while playing. playAnimation replaces any running Timer with a new one,
 * and each tick posts advanceScene to the UI thread. stopAnimation cancels that Timer. pageIndex
 * and movingForward are kept across stop and play, so a restart resumes from the current scene
 * rather than the first.
 */
package ua.com.eldera.shop.ui.guide.barcode

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.transition.AutoTransition
import androidx.transition.Scene
import androidx.transition.TransitionManager
import databinding.CarouselPageBinding
import java.util.Timer
import java.util.TimerTask
import ua.com.eldera.shop.ui.guide.GuideView
import ua.com.eldera.shop.R

class CarouselPage @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr), GuideView {
    private val binding = CarouselPageBinding.inflate(LayoutInflater.from(context), this, true)

    private val firstScene = Scene.getSceneForLayout(binding.sceneRoot, R.layout.carousel_page_scene1, context)
    private val secondScene = Scene.getSceneForLayout(binding.sceneRoot, R.layout.carousel_page_scene2, context)
    private val thirdScene = Scene.getSceneForLayout(binding.sceneRoot, R.layout.carousel_page_scene3, context)
    private val fourthScene = Scene.getSceneForLayout(binding.sceneRoot, R.layout.carousel_page_scene4, context)
    private val fifthScene = Scene.getSceneForLayout(binding.sceneRoot, R.layout.carousel_page_scene5, context)

    private val animationPipeline by lazy {
        arrayOf(firstScene, secondScene, thirdScene, fourthScene, fifthScene)
    }

    /**
     * Non-null only while playing. Each playAnimation makes a fresh one because a cancelled Timer
     * cannot be scheduled again.
     */
    private var timer: Timer? = null
    private var pageIndex: Int = 0
    /**
     * True while pageIndex is counting down, false while it is counting up.
     */
    private var movingForward = false

    init {
        firstScene.enter()
    }

    // Steps through the scenes back and forth, turning around at either end.
    private fun advanceScene() {
        if (movingForward) {
            pageIndex--
        } else {
            pageIndex++
        }
        TransitionManager.go(animationPipeline[pageIndex], AutoTransition())
        // Direction flips at the ends: from 0 the ticks give 1, 2, 3, 4, then 4 sets the flag so
        // the next ticks give 3, 2, 1, 0, where it clears again.
        when (pageIndex) {
            animationPipeline.size - 1 -> movingForward = true
            0 -> movingForward = false
        }
    }

    override fun playAnimation() {
        stopAnimation()

        // The first tick comes after 200 ms, then one every 1000 ms.
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // The task runs on the Timer's own thread, so the scene change is posted to
                    // the UI thread, where transitions must run.
                    rootView.post { advanceScene() }
                }
            }, 200, 1000)
        }
    }

    override fun setOnButtonClickListener(listener: View.OnClickListener) {
        binding.button.setOnClickListener(listener)
    }

    override fun stopAnimation() {
        timer?.cancel()
        timer?.purge()
        timer = null
    }
}
