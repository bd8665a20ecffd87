/*
 * Shows the confirmation screen after a successful loyalty activation, and its single button
 * closes the screen through BaseActivity's closeScreen.
 */
package ua.com.eldera.shop.ui.pl.activation

import android.os.Bundle
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.widget.MaterialButton

class PLActivationSuccessActivity : BaseActivity() {

    private val successButton: MaterialButton by lazy { findViewById<MaterialButton>(R.id.pl_activation_b_success) }

    override fun getLayoutId() = R.layout.activity_pl_activation_success

    override val screenName = "ProgramLoyaltyActivationSuccess"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        successButton.setOnClickListener { closeScreen() }
    }
}
