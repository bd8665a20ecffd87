/*
 * Shows the offer's services as rows, each with a checkbox, a radio group of options and a
 * description button, and reports option picks and description taps to the ServiceActionListener.
 * onCreateViewHolder builds a ServiceViewHolder for the SERVICE view type and leaves other types
 * to ItemsAdapter, while onBindViewHolder binds only ServiceItem entries. Each bind rebuilds the
 * option views, and the option group is dimmed to 0.4 alpha while the service is unchecked, with a
 * fade when the checkbox changes.
 */
package ua.com.eldera.shop.screen.offer.services

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.model.OfferService
import ua.com.eldera.shop.ui.adapter.ItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.widget.OptionView
import ua.com.eldera.shop.utils.exts.htmlToText
import ua.com.eldera.shop.utils.exts.view.inflate
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.utils.exts.view.viewContext
import ua.com.eldera.shop.utils.exts.view.viewResources

class ServicesAdapter(val listener: ServiceActionListener) : ItemsAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        items[position].let { item ->
            when {
                // Items that are not a ServiceItem are not bound by this adapter.
                item is ServiceItem -> (holder as ServiceViewHolder).bind(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ViewType.SERVICE.ordinal -> ServiceViewHolder(parent.inflate(R.layout.item_services))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    inner class ServiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val checkBox = itemView.findViewById<CheckBox>(ViewIds.services_checkbox)
        private val optionsGroup = itemView.findViewById<RadioGroup>(ViewIds.services_options)
        private val descriptionButton = itemView.findViewById<Button>(ViewIds.services_description)

        fun bind(item: ServiceItem) {
            val service = item.service

            checkBox.apply {
                // The old listener is removed first so that setting isChecked for a recycled
                // holder does not start an animation.
                setOnCheckedChangeListener(null)
                isChecked = item.isChecked
                text = service.title.htmlToText()
            }

            // Option views are rebuilt on every bind because the holder may have been showing
            // another service.
            optionsGroup.removeAllViews()
            item.options.forEach { option ->
                val optionView = OptionView(viewContext(), option, object : OptionView.OnOptionCheckedListener {
                    override fun onOptionChecked(optionId: Int, valueId: Int) {
                        // This loop checks only the OptionView whose id equals optionId, so one
                        // option stays selected. The listener is told only when that view is not
                        // isOnlyOne.
                        for (position in 0..optionsGroup.childCount) {
                            val view = optionsGroup.getChildAt(position) as? OptionView
                            if (view != null && !view.isOnlyOne && view.id == optionId) {
                                listener.onOptionSelected(item.service.id, optionId, valueId)
                            }
                            if (view != null) {
                                view.isChecked = view.id == optionId
                            }
                        }
                        // Choosing an option also selects the service. If the box was unchecked,
                        // the listener set below fades the options to full alpha.
                        checkBox.isChecked = true
                    }
                })

                val layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(0, viewResources().getDimensionPixelOffset(R.dimen.dp_8), 0, 0)
                }
                optionsGroup.addView(optionView, layoutParams)
                // This listener is set after the initial isChecked, so only later changes animate,
                // over 300 ms.
                checkBox.setOnCheckedChangeListener { _, isChecked ->
                    animateOptionsAlpha(isChecked, 300L)
                }
            }

            descriptionButton.setOnDebouncedClickListener { listener.onServiceClick(item.service) }
            // A zero duration applies the end alpha at once: 1 when checked, 0.4 when not.
            animateOptionsAlpha(item.isChecked, 0)
        }

        /**
         * The fade always starts from a fixed value rather than the current alpha: 0.4 to 1 when
         * checked, 1 to 0.4 when unchecked.
         */
        internal fun animateOptionsAlpha(isChecked: Boolean, duration: Long) {
            ValueAnimator.ofFloat(if (isChecked) 0.4f else 1f, if (isChecked) 1f else 0.4f).apply {
                this.duration = duration
                addUpdateListener { optionsGroup.alpha = it.animatedValue as Float }
                start()
            }
        }
    }

    interface ServiceActionListener {
        fun onOptionSelected(serviceId: Int, optionId: Int, valueId: Int)
        fun onServiceClick(service: OfferService)
    }
}
