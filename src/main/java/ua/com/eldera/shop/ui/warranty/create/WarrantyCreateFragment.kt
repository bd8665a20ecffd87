/*
 * Renders a warranty or return request form for one order and sends each user edit back to the
 * shared view model. The form-state LiveData drives every re-render: the header text, buyer and
 * owner field views, the product list, the owner toggle and the delivery radio buttons are all
 * rebuilt from the latest state. Input listeners and the list adapter are installed before the
 * state is observed, because the observer relies on the adapter already being set. Submitting
 * calls viewModel.submit(). The result comes back either as a ticket code, shown in a success
 * dialog, or as events handled in onUnhandledEvent: validation errors, a form reset or a return to
 * orders.
 */
package ua.com.eldera.shop.ui.warranty.create

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.radiobutton.MaterialRadioButton
import dagger.hilt.android.AndroidEntryPoint
import app.ui.ext.getRequiredContext
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.setupRadioButton
import java.util.Date
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentWarrantyCreateBinding
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.checkout.AdditionalFieldItem
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.view.AdditionalFieldsView
import ua.com.eldera.shop.util.ext.applyDefaultSettings
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatInteger
import ua.com.eldera.shop.util.ext.navigateUpIfPossible
import ua.com.eldera.shop.util.ext.wrapWithStyles
import app.ui.views.ValidationErrors
import viewbinding.viewBinding

@AndroidEntryPoint
class WarrantyCreateFragment : BaseWarrantyCreateFragment(
    R.layout.fragment_warranty_create,
    R.id.screen_warranty_create,
    "warranty_form"
) {
    companion object {
        /**
         * Builds the global action to this screen with an empty argument bundle, so the screen
         * gets no arguments and reads everything from the view model.
         */
        fun directions(): NavDirections =
            NavigationDirectionsWrapper(R.id.action_global_warrantyCreateFragment, bundleOf())
    }

    override fun isFullscreen(): Boolean = false

    /**
     * Scoped to the warranty nav graph, so one instance lives while that graph is on the back
     * stack and is shared with any fragment that asks for the same graph scope.
     */
    override val viewModel: WarrantyCreateViewModel by hiltNavGraphViewModels(R.id.warranty_nav_graph)
    private val binding by viewBinding(FragmentWarrantyCreateBinding::bind)

    /**
     * The cast only works after setupInputListeners has assigned a FormItemsAdapter to the list.
     * Reading this property earlier fails.
     */
    private val formItemsAdapter: FormItemsAdapter get() = binding.list.adapter as FormItemsAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before observeViewModel so the adapter exists when the first state is submitted
        // to the list.
        setupInputListeners()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.formState.observe(viewLifecycleOwner) { state: WarrantyCreateViewModel.WarrantyFormState ->
            // Заголовок в зависимости от действия
            setTitle(
                if (state.type == "return")
                    R.string.orders_item_action_return
                else
                    R.string.orders_item_action_warranty
            )

            // Сообщение
            binding.tvMessage.text = state.infoMessage
            // An empty message hides the view instead of leaving a blank gap.
            binding.tvMessage.isVisible = state.infoMessage.isNotEmpty()

            // Обновляем текст с информацией о заказе
            binding.descriptionText.text = run {
                val orderText = getString(R.string.warranty_from_order)
                val amountText = getString(R.string.order_amount, state.orderId.formatInteger())
                // orderCreatedTime is passed to Date(long), so it is treated as epoch
                // milliseconds.
                val dateText = getString(R.string.common_from_date, Date(state.orderCreatedTime).formatDate())

                "%s %s %s".format(orderText, amountText, dateText)
            }

            // Показываем данные покупателя
            binding.fieldsFirst.showFieldItems(state.buyerFieldItems, false)

            // Заголовок списка продуктов в зависимости от их количества
            binding.footerText.text = getString(
                if (state.formItems.size > 1) {
                    // The plural footer is used only when there are two or more items; zero or one
                    // item gets the singular text.
                    R.string.warranty_create_footer_for_returns
                } else {
                    R.string.warranty_create_footer_for_return
                }
            )
            // Отображаем доступные продукты для возврата или гарантии
            formItemsAdapter.submitList(state.formItems)

            // Инициализируем UI в зависимости от типа владельца товара
            binding.secondOption.isChecked = state.buyerOwner
            // Setting isChecked here also fires the option listeners set in setupInputListeners,
            // which call setBuyerOwner again with the same value.
            binding.vFieldsOwnerMe.isVisible = state.buyerOwner
            binding.firstOption.isChecked = !state.buyerOwner
            binding.vFieldsOwnerAnother.isVisible = !state.buyerOwner

            binding.vFieldsOwnerMe.showFieldItems(state.ownerMeFieldItems, false)
            binding.vFieldsOwnerAnother.showFieldItems(state.ownerAnotherFieldItems, false)

            // Инициализируем radio-кнопки доставки и проставляем выбранную запись
            binding.optionGroup.removeAllViews()
            // The listener is cleared before the buttons are rebuilt, so checking the stored
            // delivery below is not reported back to the view model as a new selection.
            binding.optionGroup.setOnCheckedChangeListener(null)
            state.deliveries?.forEach { delivery ->
                val view = MaterialRadioButton(getRequiredContext()).setupRadioButton(
                    radioButtonId = delivery.id,
                    text = delivery.title,
                    layoutParamsBlock = { setMargins(dpToPx(-5), 0, 0, 0) }
                ) {
                    // Padding, height and text size come from dimension resources so the buttons
                    // match the rest of the form.
                    setPadding(resources.getDimensionPixelOffset(R.dimen.margin_default), 0, 0, 0)
                    minimumHeight = resources.getDimensionPixelOffset(R.dimen.radio_button_height)
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.normal_text_size)
                    )
                }

                // Only the delivery whose id equals state.deliveryId is pre-checked. If none
                // matches, for example while deliveryId is unset, no button starts checked.
                if (delivery.id == state.deliveryId) {
                    view.isChecked = true
                }
                binding.optionGroup.addView(view)

            }
            // Reinstalled on every emission, so the lambda always searches the deliveries of the
            // current state. Resetting the title colour to hint clears the red marking applied by
            // showValidationErrors for a missing delivery.
            binding.optionGroup.setOnCheckedChangeListener { group, id ->
                viewModel.setDeliveryId(id)
                val description = state.deliveries?.find { it.id == id }?.description.orEmpty()
                binding.titleText.setTextColor(
                    ContextCompat.getColor(getRequiredContext(), R.color.hint)
                )
                // The WebView is hidden for an empty description but still loads the wrapped empty
                // string.
                binding.wvDeliveryDescription.isGone = description.isEmpty()
                binding.wvDeliveryDescription.loadDataWithBaseURL(
                    "https://shop.example/",
                    description.wrapWithStyles(),
                    "text/html",
                    "utf-8",
                    null
                )
            }
            // Описание выбранного способа доставки
            val description = state.deliveries?.find { it.id == state.deliveryId }?.description.orEmpty()
            // Показываем веб-вьюху с условиями в зависимости от непустой строки
            binding.wvDeliveryDescription.isGone = description.isEmpty()
            // Renders the description of the stored delivery on each state emission. The fixed
            // base URL gives relative links in the HTML a base to resolve against.
            binding.wvDeliveryDescription.loadDataWithBaseURL(
                "https://shop.example/",
                description.wrapWithStyles(),
                "text/html",
                "utf-8",
                null
            )
        }

        // Each ticket code emitted by the view model opens its own success dialog.
        viewModel.ticketCodes.observe(viewLifecycleOwner) { message: String ->
            showSuccessDialog(message)
        }
    }

    private fun setupInputListeners() {
        // Обрабатываем ввод данных покупателя
        binding.fieldsFirst.listener = object : AdditionalFieldsView.Listener {
            override fun onValueChanged(additionalField: AdditionalField?, value: String) {
                // Fields that are null or have a null name are skipped through the early return,
                // so only named fields reach the view model.
                viewModel.setBuyerValue(additionalField?.name ?: return, value)
            }

            override fun onItemClicked(additionalFieldItem: AdditionalFieldItem) {}
        }

        // Список товаров
        with(binding.list) {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            adapter = FormItemsAdapter(
                object : FormItemsAdapter.OnKeyClickListener {
                    override fun onKeyClick(key: String) {
                        // Tapping a product key always passes true to selectProduct.
                        viewModel.selectProduct(key, true)
                    }
                }
            )
        }

        // Обрабатываем ввод данных владельца - это я
        binding.vFieldsOwnerMe.listener = object : AdditionalFieldsView.Listener {
            override fun onValueChanged(additionalField: AdditionalField?, value: String) {
                viewModel.setOwnerMeValue(additionalField?.name ?: return, value)
            }

            override fun onItemClicked(additionalFieldItem: AdditionalFieldItem) {}
        }

        // Обрабатываем ввод данных владельца - другое лицо
        binding.vFieldsOwnerAnother.listener = object : AdditionalFieldsView.Listener {
            override fun onValueChanged(additionalField: AdditionalField?, value: String) {
                viewModel.setOwnerAnotherValue(additionalField?.name ?: return, value)
            }

            override fun onItemClicked(additionalFieldItem: AdditionalFieldItem) {}
        }

        // Владелец - это я
        binding.secondOption.setOnCheckedChangeListener { _, isChecked: Boolean ->
            if (isChecked) {
                binding.vFieldsOwnerMe.isVisible = true
                binding.vFieldsOwnerAnother.isVisible = false
                binding.firstOption.isChecked = false
                viewModel.setBuyerOwner(true)
            }
        }

        // Владелец - другое лицо
        binding.firstOption.setOnCheckedChangeListener { _, isChecked: Boolean ->
            if (isChecked) {
                // isGone = true hides the view the same way as isVisible = false.
                binding.vFieldsOwnerMe.isGone = true
                binding.vFieldsOwnerAnother.isVisible = true
                binding.secondOption.isChecked = false
                viewModel.setBuyerOwner(false)
            }
        }

        // WebView с условиями доставки
        binding.wvDeliveryDescription.apply {
            // Scroll bars are turned off after the shared defaults are applied, so the description
            // shows as inline text.
            applyDefaultSettings()
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
        }

        // Кнопка оформления
        binding.bCheckout.setOnDebouncedClickListener { viewModel.submit() }
    }

    /**
     * Receives events that the base fragment did not consume. Unknown events are ignored.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is WarrantyCreateViewModel.ResetForm -> {
                // A form reset sends the user to the reasons screen to start again.
                navigate(WarrantyCreateReasonsFragment.directions)
            }

            is BaseViewModel.ShowErrors -> {
                showValidationErrors(event.errors)
            }

            is WarrantyCreateViewModel.ReturnToOrders -> {
                // Navigates up only when the back stack allows it.
                findNavController().navigateUpIfPossible()
            }

            else -> {
                // Ничего не делаем
            }
        }
    }

    /**
     * Only the field views tied to each error key are refreshed. For owner errors, only the view
     * of the checked owner option is refreshed, and if neither option is checked nothing is
     * refreshed.
     */
    private fun showValidationErrors(errors: ValidationErrors) {
        // Покупатель не введен

        if (errors.hasError("buyer_fields")) {
            binding.fieldsFirst.refresh()
        }

        // Данные владельца не введены

        if (errors.hasError("owner_fields")) {
            if (binding.secondOption.isChecked) {
                binding.vFieldsOwnerMe.refresh()
            } else if (binding.firstOption.isChecked) {
                binding.vFieldsOwnerAnother.refresh()
            }
        }

        // Способ доставки не выбран

        if (errors.hasError("choose_delivery")) {
            // The red title stays until the user picks a delivery, which resets the colour to hint
            // in the listener above.
            binding.titleText.setTextColor(
                ContextCompat.getColor(getRequiredContext(), R.color.red_500)
            )
        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through its positive button, and the
     * ticket code is added after the message with a single space.
     */
    private fun showSuccessDialog(code: String) {
        MaterialAlertDialogBuilder(getRequiredContext())
            .setTitle(R.string.warranty_create_dialog_title)
            .setMessage(getString(R.string.warranty_create_dialog_message) + " " + code)
            .setPositiveButton(R.string.action_okay) { _, _ -> canNavigateUp() }
            .setCancelable(false)
            .create()
            .show()
    }
}
