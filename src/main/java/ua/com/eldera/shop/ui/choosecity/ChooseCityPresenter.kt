/*
 * Typed text flows from onCityTextChanged into model.query and queryFlow, and the flow is
 * debounced so that only a pause in typing calls loadLocalities. That function queries the API and
 * shows either the records or an error message. If the query changed while a request was running,
 * the response is dropped and the search runs again with the newest query. Choosing a locality can
 * also store it as the user's city before the view is told.
 */
package ua.com.eldera.shop.ui.choosecity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.util.ext.launchAndCollect

class ChooseCityPresenter(saveAsUserCity: Boolean, model: ChooseCityModel = ChooseCityModel(saveAsUserCity)) :
    BasePresenter<ChooseCityModel, ChooseCityView>(model) {

    private val queryFlow = MutableSharedFlow<String>()

    init {
        // With a 700 ms debounce, typing "Ky" and then "Kyi" within 700 ms leads to only one load,
        // for "Kyi".
        launchAndCollect(
            queryFlow
                .debounce(700)
                .flowOn(Dispatchers.Default), this
        ) { loadLocalities() }
    }

    private fun loadLocalities() {
        launchTask {
            view?.showProgress(true)
            // Only one request runs at a time; a query that arrives meanwhile is picked up by the
            // check after the response.
            if (isLoadDataInProgress) return@launchTask
            setLoadData(true)
            val query = model.query
            val result = model.searchLocalities(
                // заменяем 'ё' на 'е'
                query.replace('ё', 'е').replace('Ё', 'Е')
            )
            hideProgress()
            setLoadData(false)
            // For example, if the request was sent for "Kyi" but model.query is now "Kyiv", the
            // result is ignored and a new search for "Kyiv" starts.
            if (query != model.query) {
                loadLocalities()
                return@launchTask
            }
            when (result) {
                is ApiResult2.Success -> result.data.records.let {
                    model.localities = it
                    view?.showLocalities(it)
                }
                is ApiResult2.ConnectionError -> showErrorCode(R.string.common_no_internet)
                is ApiResult2.Error -> showErrorCode(R.string.request_failure)
            }
        }
    }

    fun restoreLocalities() {
        val localities = model.localities
        if (localities == null) loadLocalities() else view?.showLocalities(localities)
    }

    fun onCityTextChanged(text: String) {
        // The emit happens inside launchTask because emit suspends; storing the trimmed text in
        // model.query first lets loadLocalities read the latest value.
        launchTask {
            (text.trim()).also {
                model.query = it
                queryFlow.emit(it)
            }
        }
    }

    fun onLocalitySelected(localityAddress: LocalityAddress) {
        if (model.saveAsUserCity) {
            model.saveUserCity(localityAddress)
            // The in-memory user is updated as well as the saved preference.
            model.user?.localityAddress = localityAddress
        }
        view?.onLocalitySelected(localityAddress)
    }
}
