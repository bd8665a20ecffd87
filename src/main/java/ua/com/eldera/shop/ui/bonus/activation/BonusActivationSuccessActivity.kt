/*
 * Shows a fixed success screen after loyalty activation, reusing the generic empty-state layout
 * with a bonus image, congratulation texts and a done button that closes the screen. start
 * launches it from any Context with no extras.
 */
package ua.com.eldera.shop.ui.bonus.activation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.ui.base.BaseActivity

class BonusActivationSuccessActivity : BaseActivity() {

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, BonusActivationSuccessActivity::class.java))
        }
    }

    /**
     * Each getter looks the view up again on every access, so they are only read in onCreate after
     * super.onCreate has run.
     */
    private val imageView: ImageView get() = findViewById(ViewIds.emptyBaseImage)
    private val titleView: TextView get() = findViewById(ViewIds.emptyBaseTitle)
    private val subtitleView: TextView get() = findViewById(ViewIds.emptyBaseText)
    private val doneButton: Button get() = findViewById(ViewIds.emptyBaseButton)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        imageView.setImageResource(R.drawable.im_bonus_success)
        titleView.setText(R.string.program_loyalty_activation_congratulations)
        subtitleView.setText(R.string.program_loyalty_activation_bonus_ready)
        doneButton.setText(R.string.common_done)

        // Done is the only action on this screen and just closes it.
        doneButton.setOnClickListener { closeScreen() }
    }

    override val layoutResId: Int = R.layout.fragment_empty_base
    override val screenName: String = "ProgramLoyaltyActivationSuccess"
}
