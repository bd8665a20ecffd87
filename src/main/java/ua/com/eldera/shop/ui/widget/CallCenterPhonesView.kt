/*
 * Shows up to three call-center numbers as tappable text slots and reports the tapped entry's
 * value to a CallCenterPhonesListener. showPhones stores the list, fills the slots from its first
 * entries by title and makes the whole view visible. Each slot's click handler looks its entry up
 * by index in that stored list. Both showPhones and setOnClickListener must run before any tap,
 * since phones and listener are lateinit.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.utils.view.ViewUtils
import ua.com.eldera.shop.model.dto.orders.CallCenterNumber

class CallCenterPhonesView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * There are three fixed slots, so entries past the third are never shown; for example, a list
     * of five shows only entries 0 to 2.
     */
    private val phoneView0: TextView
    private val phoneView1: TextView
    private val phoneView2: TextView

    lateinit var phones: List<CallCenterNumber>

    lateinit var listener: CallCenterPhonesListener


    init {
        LayoutInflater.from(context).inflate(R.layout.view_call_center_phones, this, true)
        phoneView0 = findViewById(R.id.call_center_phone_0)
        phoneView1 = findViewById(R.id.call_center_phone_1)
        phoneView2 = findViewById(R.id.call_center_phone_2)
        // Handlers index phones at tap time, so they use the list that showPhones last stored. A
        // slot is visible only when that index exists; with two entries, slot 2 stays GONE.
        phoneView0.setOnClickListener { listener.onPhoneClick(phones[0].value) }
        phoneView1.setOnClickListener { listener.onPhoneClick(phones[1].value) }
        phoneView2.setOnClickListener { listener.onPhoneClick(phones[2].value) }
    }

    fun showPhones(phones: List<CallCenterNumber>) {
        this.phones = phones
        phoneView0.visibility = View.GONE
        phoneView1.visibility = View.GONE
        phoneView2.visibility = View.GONE
        // Slots are hidden first, then up to the first three entries are shown. A size of 0 fills
        // no slot, but the container is still shown.
        when (phones.size) {
            1 -> {
                phoneView0.text = phones[0].title
                ViewUtils.show(phoneView0)
            }
            2 -> {
                phoneView0.text = phones[0].title
                ViewUtils.show(phoneView0)
                phoneView1.text = phones[1].title
                ViewUtils.show(phoneView1)
            }
            in 3..Int.MAX_VALUE -> {
                phoneView0.text = phones[0].title
                ViewUtils.show(phoneView0)
                phoneView1.text = phones[1].title
                ViewUtils.show(phoneView1)
                phoneView2.text = phones[2].title
                ViewUtils.show(phoneView2)
            }
        }
        ViewUtils.show(this)
    }

    /**
     * Overloads View.setOnClickListener by parameter type. It only stores the listener used by the
     * slot handlers and attaches nothing to this container.
     */
    fun setOnClickListener(listener: CallCenterPhonesListener) {
        this.listener = listener
    }


    /**
     * Receives the entry's value, while the slot displays its title.
     */
    interface CallCenterPhonesListener {
        fun onPhoneClick(value: String)
    }
}
