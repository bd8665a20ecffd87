/*
 * Maps a guide type to an ordered list of new page views built with the given context: three for
 * "barcode", five for "queue" and an empty list for any other type; GuideFragment treats the last
 * page as the action page.
 */
package ua.com.eldera.shop.ui.guide

import android.content.Context
import app.ui.guide.GuideAnimationView
import app.ui.guide.GuideShapeView
import app.ui.guide.SceneGuideView
import ui.guide.CardScanGuideView
import ui.guide.FadeMoveView
import ui.guide.LoopingFadeView
import ui.guide.SplashView
import ui.guide.TapGuideView

object GuidePageFactory {

  fun createPages(type: String, ctx: Context): List<GuideView> {
    return when (type) {
      "barcode" -> listOf(
        SceneGuideView(ctx),
        GuideShapeView(ctx),
        GuideAnimationView(ctx),
      )
      "queue" -> listOf(
        FadeMoveView(ctx),
        LoopingFadeView(ctx),
        TapGuideView(ctx),
        CardScanGuideView(ctx),
        SplashView(ctx),
      )
      else -> emptyList()
    }
  }
}
