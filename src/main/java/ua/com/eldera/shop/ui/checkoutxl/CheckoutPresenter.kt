/*
 * Declares a checkout presenter whose model and view types are fixed through BasePresenter.
 */
package ua.com.eldera.shop.ui.checkoutxl

import ua.com.eldera.shop.ui.base.BasePresenter

/**
 * A new CheckoutModel is built for each instance created without a model.
 */
class CheckoutPresenter(
  private var packages: ArrayList<*>,
  status: Int,
  model: CheckoutModel = CheckoutModel()
) : BasePresenter<CheckoutModel, CheckoutView>(model)
