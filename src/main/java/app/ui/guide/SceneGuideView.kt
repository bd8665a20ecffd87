/*
 * Cycles a card through five layout scenes with AutoTransition, driven by a Timer. init inflates
 * the card, builds a Scene for each layout inside frameLayout and shows the first one.
 * playAnimation starts a timer that, after 200 ms and then every 1000 ms, posts one step to the
 * view's thread. stopAnimation cancels the timer.
 */
package app.ui.guide

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.transition.AutoTransition
import androidx.transition.Scene
import androidx.transition.TransitionManager
import app.ui.binding.ActionCardBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.guide.GuideView
import java.util.Timer
import java.util.TimerTask

class SceneGuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), GuideView {

    private val binding: ActionCardBinding
    private val firstScene: Scene
    private val secondScene: Scene
    private val thirdScene: Scene
    private val fourthScene: Scene
    private val fifthScene: Scene

    /**
     * sceneIndex and backward are not reset by stopAnimation, so a later playAnimation continues
     * from the scene last shown.
     */
    private var sceneIndex = 0
    private var backward: Boolean = false
    private var timer: Timer? = null

    init {
        binding = ActionCardBinding.inflate(LayoutInflater.from(context), this, true)
        firstScene = Scene.getSceneForLayout(binding.frameLayout, R.layout.scene1, context)
        secondScene = Scene.getSceneForLayout(binding.frameLayout, R.layout.scene2, context)
        thirdScene = Scene.getSceneForLayout(binding.frameLayout, R.layout.scene3, context)
        fourthScene = Scene.getSceneForLayout(binding.frameLayout, R.layout.scene4, context)
        fifthScene = Scene.getSceneForLayout(binding.frameLayout, R.layout.scene5, context)
        firstScene.enter()
    }

    /**
     * The array is built on first use, after init has set all five scenes.
     */
    private val animationPipeline = lazy { buildPipeline() }

    private fun buildPipeline(): Array<Scene> {
        return arrayOf(firstScene, secondScene, thirdScene, fourthScene, fifthScene)
    }

    // Walks the scenes back and forth, turning around at both ends.
    private fun transitionToNextScene() {
        // The index runs 1, 2, 3, 4, 3, 2, 1, 0, 1 and so on. While backward is true it counts
        // down.
        if (backward) sceneIndex-- else sceneIndex++
        TransitionManager.go(animationPipeline.value[sceneIndex], AutoTransition())
        // Turns around at the last index, 4, and at 0. The next step then moves away from that
        // end.
        if (sceneIndex == animationPipeline.value.size - 1) {
            backward = true
        } else if (sceneIndex == 0) {
            backward = false
        }
    }

    override fun playAnimation() {
        stopAnimation()
        // TimerTask runs on the timer's own thread. The post moves the scene change onto the
        // view's thread.
        Timer().also { timer = it }.schedule(object : TimerTask() {
            override fun run() {
                rootView.post {
                    transitionToNextScene()
                }
            }
        }, 200, 1000)
    }

    override fun setOnButtonClickListener(clickListener: View.OnClickListener?) {
        binding.button.setOnClickListener(clickListener)
    }

    override fun stopAnimation() {
        // A cancelled Timer cannot be scheduled again, so playAnimation always makes a new one.
        timer?.cancel()
        timer?.purge()
        timer = null
    }
}
