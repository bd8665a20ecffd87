package ua.com.eldera.shop.ui.personalinfo

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.model.dto.UserInfo.Detail.Record.Type
import ua.com.eldera.shop.utils.exts.view.inflate

/**
 * Lists the profile details that are chosen rather than typed: each detail, under its title when
 * withTitles, with its records as choices (a combo box or radio group, a check box, a group of
 * check boxes, a date without the year). A choice goes to the listener with the record's name.
 */
class DetailsAdapter(
    private val withTitles: Boolean,
    private val listener: DetailsListener
) : RecyclerView.Adapter<DetailsAdapter.ViewHolder>() {

    interface DetailsListener {
        /** A value of a combo box or radio group was chosen: its id. */
        fun onComboBoxClick(name: String, selectedIndex: Int)

        fun onDateClick(name: String, date: UserInfo.Detail.Record.Date)

        fun onCheckBoxClick(name: String, value: Boolean)

        /** The ids of the group's values that are checked now. */
        fun onCheckBoxGroupChanged(name: String, checkedValues: List<Int>)
    }

    var items: List<UserInfo.Detail> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_personal_info_detail))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.tv_detail_title)
        private val records: LinearLayout = itemView.findViewById(R.id.ll_detail_records)

        fun bind(detail: UserInfo.Detail) {
            title.text = detail.title
            title.isVisible = withTitles && !detail.title.isNullOrEmpty()
            // The record views are made again on each bind, so a recycled row shows only this detail's choices.
            records.removeAllViews()
            detail.records.forEach { record ->
                when (record.type) {
                    Type.COMBO_BOX, Type.RADIO_BUTTON_GROUP -> addChoice(record)
                    Type.CHECK_BOX -> addCheckBox(record)
                    Type.CHECK_BOX_GROUP -> addCheckBoxGroup(record)
                    Type.DATE_WITHOUT_YEAR -> addDate(record)
                    // Names, emails, phones and addresses have views of their own on the screen.
                    else -> Unit
                }
            }
        }

        private fun addRecordTitle(record: UserInfo.Detail.Record) {
            if (record.title.isNotEmpty()) {
                records.addView(TextView(itemView.context).apply { text = record.title })
            }
        }

        private fun addChoice(record: UserInfo.Detail.Record) {
            addRecordTitle(record)
            val group = RadioGroup(itemView.context)
            record.values.forEach { value ->
                group.addView(RadioButton(itemView.context).apply {
                    id = View.generateViewId()
                    text = value.title
                    isChecked = value.isSelected || value.id == record.selectedId
                    setOnClickListener { listener.onComboBoxClick(record.name, value.id) }
                })
            }
            records.addView(group)
        }

        private fun addCheckBox(record: UserInfo.Detail.Record) {
            records.addView(CheckBox(itemView.context).apply {
                text = record.title
                isChecked = record.isValue
                setOnClickListener { listener.onCheckBoxClick(record.name, isChecked) }
            })
        }

        private fun addCheckBoxGroup(record: UserInfo.Detail.Record) {
            addRecordTitle(record)
            val boxes = record.values.map { value ->
                CheckBox(itemView.context).apply {
                    text = value.title
                    isChecked = value.isSelected
                    tag = value.id
                }
            }
            boxes.forEach { box ->
                box.setOnClickListener {
                    listener.onCheckBoxGroupChanged(record.name, boxes.filter { it.isChecked }.map { it.tag as Int })
                }
                records.addView(box)
            }
        }

        private fun addDate(record: UserInfo.Detail.Record) {
            addRecordTitle(record)
            val date = record.date
            records.addView(TextView(itemView.context).apply {
                // A day of 0 marks a date not given yet.
                text = if (date.day > 0) "%02d.%02d".format(date.day, date.correctMonth + 1) else "--.--"
                setOnClickListener { listener.onDateClick(record.name, date) }
            })
        }
    }
}
