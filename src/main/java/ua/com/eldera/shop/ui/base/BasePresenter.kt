package ua.com.eldera.shop.ui.base

import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import ua.com.eldera.shop.App
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.model.dto.result.Result
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.util.ext.launchAndCollect
import ua.com.eldera.shop.util.ext.notContains

/**
 * The first app's Java presenters extend it too: they make it with no model, set mModel themselves and reach their view
 * through view(); their models and views are plain classes, so what is read of BaseModel and BaseView goes through them
 * only when the model or view is one.
 */
@Suppress("UNCHECKED_CAST")
abstract class BasePresenter<M : Any, V : Any> @JvmOverloads constructor(
  model: M? = null,
  private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
  private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ProgressDelegate, CoroutineScope {

  @JvmField
  protected var mModel: M? = model

  val model: M
    get() = mModel!!

  /** Set while a Java presenter's own request runs, so that it sends one at a time. */
  @JvmField
  protected var mIsDataLoading = false

  private val creationTime = System.currentTimeMillis()
  /**
   * A set, not a counter: showing the same key twice and hiding it once clears it.
   */
  private val loadingKeys = HashSet<String>()

  /**
   * Held weakly so the presenter never keeps a view alive; every call goes through view?. and does
   * nothing once unbound.
   */
  private var viewReference: WeakReference<V>? = null

  /** The job of the collectors started for the bound view; it is cancelled when the view is unbound. */
  private var bindJob: Job? = null

  protected val isLoadDataInProgress: Boolean
    get() = isLoadingKey(LOAD_DATA)

  val loading: Boolean
    get() = !loadingKeys.isEmpty()

  override val coroutineContext: CoroutineContext =
    SupervisorJob() + Dispatchers.Main.immediate

  open val view: V?
    get() = viewReference?.let { it.get() }

  /** The bound view, as the Java presenters ask for it. */
  protected fun view(): V? = view

  /** The bound view, under the name the comparison lists' presenter calls. */
  protected fun ui(): V? = view

  private val baseView: BaseView?
    get() = view as? BaseView

  /** A retail method's result came back with its data: code 0 and a result. */
  protected fun isSuccessResult(result: Result<*>?): Boolean =
    result != null && result.code == 0 && result.result != null

  /** Shows the request's error text on the bound view. */
  protected fun showError(text: String?) {
    when (val v = view) {
      is BaseMvpView -> v.showError(text)
      is BaseView -> text?.let { v.showMessage(it) }
    }
  }

  /** Shows a string resource as the request's error on the bound view. */
  protected fun showError(resId: Int) {
    when (val v = view) {
      is BaseMvpView -> v.showError(App.instance.getString(resId))
      is BaseView -> v.showMessageRes(resId)
    }
  }

  /** The shop refused the request, saying nothing of why. */
  protected fun showError() = showError(R.string.request_failure)

  protected fun errorUnknown() = showError()

  protected fun errorNetwork() = showNoInternetError()

  /** What the screen asked for could not be loaded. */
  protected fun showLoadError() = showError()

  protected fun showNoInternetError() = showError(R.string.common_no_internet)

  /** The request did not reach the shop: the screen shows the bad connection state, which offers to try again. */
  protected fun showConnectionError() = handleNetworkError()

  protected fun launchTask(block: suspend CoroutineScope.() -> Unit) {
    launch { block() }
  }

  /** The first app's presenters start their requests under this name. */
  protected fun launchRequest(block: suspend CoroutineScope.() -> Unit) = launchTask(block)

  /** Marks the keyed request as running; false while it already runs, and the caller drops the new one. */
  protected fun canRequest(key: String): Boolean = tryAddLoading(key)

  protected fun tryStartRequest(key: String): Boolean = tryAddLoading(key)

  /** The keyed request is over: its key is freed, and the progress hides when no other request runs. */
  protected fun finishRequest(key: String) = hideLoading(key)

  protected fun completeRequest(key: String) = hideLoading(key)

  /** The keyed request starts (its key is marked as running), under the name the first app's main presenter calls. */
  protected fun startRequest(key: String) = addLoading(key)

  /** Whether the keyed request runs. */
  protected fun isRequestInProgress(key: String): Boolean = isLoadingKey(key)

  /** Marks the keyed request as running; false while it already runs, and the caller drops the new one. */
  protected fun isRequestAvailable(key: String): Boolean = tryAddLoading(key)

  /** Shows a string resource as a short message on the bound view. */
  protected fun showToast(resId: Int) = showMessageRes(resId)

  fun finishLoading(key: String) = hideLoading(key)

  /** True while an action shows its progress: a second action is then dropped. */
  protected fun isActionInProgress(): Boolean = cancelRequestIfIs()

  /** The request did not reach the shop: the screen shows the bad connection state. */
  protected fun showNoInternetScreen() = handleNetworkError()

  /** The screen is bound and shows: the presenter shows what it holds and loads the rest (the screens call it under these names). */
  open fun onViewAttached() {}

  open fun onViewReady() {}

  open fun onStart() {}

  /** Runs a block of the screen's work on the main thread, as the first app's presenters start their requests. */
  fun launchCoroutine(block: suspend CoroutineScope.() -> Unit) = launch { block() }
  /** Runs the block in the presenter's scope (on the main thread, cancelled with the presenter) and hands on its result. */
  protected suspend fun <T> runInScope(block: suspend CoroutineScope.() -> T): T =
    withContext(coroutineContext, block)

  /** The same as runInScope, under the name the search screen calls. */
  protected suspend fun <T> withTask(block: suspend CoroutineScope.() -> T): T = runInScope(block)

  /** The same as runInScope, under the name the market screens call. */
  protected suspend fun <T> withScope(block: suspend CoroutineScope.() -> T): T = runInScope(block)

  /** The same as runInScope, under the name the first app's profile presenter and its extensions call. */
  suspend fun <T> executeScoped(block: suspend CoroutineScope.() -> T): T = runInScope(block)

  /** The same as launch, under the name the market screens call. */
  fun launchScope(block: suspend CoroutineScope.() -> Unit): Job = launch(block)

  /** Runs the block in the presenter's scope, holding isBusy while it runs. */
  protected suspend fun runTask(block: suspend CoroutineScope.() -> Unit) {
    isBusy = true
    try {
      runInScope(block)
    } finally {
      isBusy = false
    }
  }

  /** Starts one of the screen's requests; an error that it throws ends its progress and shows the request's failure. */
  fun launchSafely(block: suspend CoroutineScope.() -> Unit): Job = launch {
    try {
      block()
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      Timber.e(e)
      hideProgress()
      showError()
    }
  }

  /** Starts one of the screen's requests in the presenter's scope, as the first app's presenters call it. */
  fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

  private val scope: CoroutineScope
    get() = this

  protected suspend fun <T> withDefaultContext(block: suspend CoroutineScope.() -> T) = withContext(Dispatchers.Main, block)

  /** The same as withDefaultContext, under the name the first app's scanner calls. */
  protected suspend fun <T> withPresenterContext(block: suspend CoroutineScope.() -> T) = withDefaultContext(block)

  /** Shows the progress of a request; the request counts as under way until hideProgress(). */
  fun showProgress() = showLoading(PROGRESS)

  open fun hideProgress() {
    removeLoading(PROGRESS)
    baseView?.hideProgress()
  }

  /** True while a request shows its progress: the caller then drops the request it was about to send. */
  protected fun cancelRequestIfIs(): Boolean = isLoadingKey(PROGRESS)

  /** True once the screen has gone (or before it is bound): what is loaded then is not shown. */
  protected val isViewDetached: Boolean
    get() = view == null

  /** The same as isViewDetached, as the first app's info page asks it. */
  protected fun isDetached(): Boolean = isViewDetached

  open fun onUserChanged(user: User) {}

  open fun bindView(view: V) {
    this.viewReference = WeakReference(view)
    val job = SupervisorJob(coroutineContext[Job])
    bindJob = job
    val bindScope = CoroutineScope(coroutineContext + job)

    (mModel as? BaseModel)?.run {
      observeCartCount.launchAndCollect(bindScope) {
        baseView?.setCartCount(it)
      }

      observeUser.launchAndCollect(bindScope) {
        onUserChanged(it)
      }
    }
  }

  /** The first app's screens bind and unbind their presenter under these names. */
  open fun attachView(view: V) = bindView(view)

  fun detachView() = unbindView()

  /** The same binding under the names of the first app's screens that resume and pause it. */
  fun attach(view: V) = attachView(view)

  /** The screen shows again: the presenter refreshes it (see refresh). */
  fun resume() = refresh()

  fun pause() = detachView()

  /** Unbinds the view, under the name of the first app's screens that attach it. */
  fun detach() = detachView()

  open fun showEmptyState() {
    baseView?.showEmpty()
  }

  open fun unbindView() {
    viewReference = null
    bindJob?.cancel()
    bindJob = null
    disposables.clear()
  }

  /** The Rx subscriptions made for the bound view; they are disposed of when it is unbound. */
  protected val disposables = CompositeDisposable()

  /** The same subscriptions, under the name the cart presenter calls. */
  protected fun disposables(): CompositeDisposable = disposables

  /** The drawer menu's hooks: its rows are to be laid out again, or the count of the wish lists' row changed. */
  open fun onMenuUpdate() {}

  open fun onOrderCountChanged(count: Int) {}

  override fun hideLoading(key: String) {
    Timber.d("> hideLoading $key")
    removeLoading(key)
    // Progress and spinner are turned off only after the last key is removed, so overlapping loads
    // keep the indicator visible.
    if (!loading) {
      baseView?.setProgress(false)
      baseView?.setLoading(false)
    }
  }

  override fun showLoading(key: String) {
    Timber.d("> showLoading $key")
    addLoading(key)
    baseView?.setProgress(true)
  }

  override fun hideLoadingSpinner(key: String) {
    removeLoading(key)
    if (!loading) baseView?.setLoading(false)
  }

  override fun showLoadingSpinner(key: String) {
    addLoading(key)
    baseView?.setLoading(true)
  }

  open fun showMessage(message: String) {
    baseView?.showMessage(message)
  }

  fun showErrorMessage(resId: Int) = showMessageRes(resId)

  fun showErrorMessage(message: String) = showMessage(message)

  fun showMessage(resId: Int) = showMessageRes(resId)

  /** Shows a text as it is, such as a scanned code that is neither an offer, a link nor a barcode. */
  fun showTextMessage(text: String) = showMessage(text)

  fun showNoInternet() = showMessageRes(R.string.common_no_internet)

  fun showRequestFailure() = showMessageRes(R.string.request_failure)

  /** The request did not reach the shop: the screen offers to try again. */
  fun showNetworkError() = handleNetworkError()

  /** The screen's requests are over: their load keys (isLoading among them) are cleared and the progress hides. */
  fun cancelRequests() {
    loadingKeys.toList().forEach { hideLoading(it) }
  }

  open fun showErrorCode(code: Int) {
    baseView?.showErrorCode(code)
  }

  protected fun setLoadData(load: Boolean) {
    if (load) addLoading(LOAD_DATA) else removeLoading(LOAD_DATA)
  }

  fun isLoadingKey(key: String): Boolean {
    return loadingKeys.contains(key)
  }

  fun removeLoading(key: String) {
    loadingKeys.remove(key)
  }

  fun addLoading(key: String) {
    loadingKeys.add(key)
  }

  fun identity(): Int {
    return hashCode()
  }

  /**
   * The result depends on the bound view and the load flag, so two presenters can compare equal at
   * one moment and unequal later.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || javaClass != other.javaClass) return false
    val that = other as BasePresenter<*, *>
    if (viewReference != that.viewReference) return false
    if (mModel != that.mModel) return false
    if (isLoadDataInProgress != that.isLoadDataInProgress) return false
    return creationTime == that.creationTime
  }

  /**
   * Depends only on creation time; the modulo keeps it in Int range, e.g. 2147483650 ms gives 3.
   */
  override fun hashCode(): Int {
    return (creationTime % Int.MAX_VALUE).toInt()
  }

  // Keeps the most recent serialized models, evicting the last id once the cache is full
  fun saveModelToCache() {
    // The model's JSON is stored under its identity; at most MODELS_CACHE_SIZE ids are kept,
    // newest at the front.
    val modelIndex = identity().toString()
    val modelsIds = java.util.ArrayList<String>()
    modelsIds.addAll(PreferencesManager.instance.getStringList("models_ids"))
    // An id that is already listed keeps its position and only has its JSON rewritten.
    if (modelsIds.notContains(modelIndex)) {
      if (modelsIds.size >= MODELS_CACHE_SIZE) {
        val lastIndex = modelsIds.last()
        modelsIds.remove(lastIndex)
        // Clears the dropped entry's stored JSON so it does not linger.
        PreferencesManager.instance.putString(lastIndex, null)
      }
      modelsIds.add(0, modelIndex)
    }
    PreferencesManager.instance.putString(modelIndex, GsonProvider.instance.toJson<Any>(model))
    PreferencesManager.instance.putStringList("models_ids", modelsIds)
  }

  /**
   * Returns false when the key is already loading, so callers can skip starting the same work
   * twice.
   */
  fun tryAddLoading(key: String): Boolean {
    return if (loadingKeys.notContains(key)) {
      loadingKeys.add(key); true
    } else false
  }

  /**
   * The screen's own load, for the presenters that run one load at a time: set while it runs, and
   * read to skip a second one.
   */
  var isLoading: Boolean
    get() = isLoadingKey(LOADING)
    set(value) = if (value) addLoading(LOADING) else removeLoading(LOADING)

  /** Set while one of the presenter's tasks runs (the screen's own load): a second one is then skipped. */
  /** The same as isLoading, as the first app's presenters ask it. */
  @JvmName("isLoadingNow")
  fun isLoading(): Boolean = isLoading

  var isBusy: Boolean
    get() = isLoading
    set(value) {
      isLoading = value
    }

  /** Loads what the bound view shows, or shows what is loaded; the screens call it when they come to the front. */
  open fun start() {}

  /** Shows what the model holds on the bound view; the market screens call it when they come to the front. */
  open fun updateView() {}

  /** The same entry under the name the first app's bonus screens call. */
  open fun loadData() {}

  /** The same entry under the name the first app's premium info page calls. */
  open fun onInit() {}

  /** The same entry under the name most of the first app's screens call. */
  open fun load() {}

  /** The same entry under the name the comparison lists screen calls. */
  open fun onLoadData() {}

  /** Shows the screen again: what its model holds, or a new load where it holds nothing yet. */
  open fun refresh() {}

  /** A keyed load of the screen starts: its progress shows until onLoadingFinished(key). */
  open fun onLoadingStarted(key: String) = showLoading(key)

  open fun onLoadingFinished(key: String) = hideLoading(key)

  /** Shows the progress of the screen's own load; hideLoading() ends it. */
  fun showLoading() = showLoading(LOADING)

  fun hideLoading() = hideLoading(LOADING)

  /** The screen's own load brings a further page: its spinner shows until hideLoading(). */
  protected fun showPaginationProgress() = showLoadingSpinner(LOADING)

  fun showMessageRes(resId: Int) {
    baseView?.showMessageRes(resId)
  }

  /** Ends the screen's own load and its progress. */
  fun finishLoading() = hideLoading(LOADING)

  /** The request did not reach the shop: the screen offers to try again. */
  fun handleNetworkError() {
    baseView?.showBadConnection()
  }

  /** The shop refused the request. */
  fun handleFailure() {
    baseView?.showBadRequest()
  }

  fun showFailure() = handleFailure()

  /** The request did not reach the shop, under the name the cart presenter calls. */
  protected fun onConnectionError() = handleNetworkError()

  /** The shop refused the request, under the name the cart presenter calls. */
  protected fun onFailureError() = handleFailure()

  /** Runs the block on the main thread (the view's) and hands on its result. */
  protected suspend fun <T> onMain(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)

  /** Runs the block off the main thread and hands on its result. */
  protected suspend fun <T> onBackground(block: suspend CoroutineScope.() -> T): T = withContext(defaultDispatcher, block)

  /** The same as onBackground, under the name the first app's profile presenter's extensions call. */
  suspend fun <T> executeBackground(block: suspend CoroutineScope.() -> T): T = onBackground(block)

  /** Starts a block of the screen's work in the presenter's scope on the background dispatcher, as the first app's cart presenter calls it. */
  fun launchBg(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(defaultDispatcher, block = block)

  /** A load of this key starts or ends, under the names the cart presenter calls. */
  protected fun addLoadingKey(key: String) = addLoading(key)

  protected fun removeLoadingKey(key: String) = removeLoading(key)

  /** A request of the screen failed: its progress ends, and the caller shows what failed. */
  protected fun handleError() = hideProgress()

  /** The request did not reach the shop, under the name the comparison screen calls. */
  protected fun onNetworkError() = showNetworkError()

  /** Runs the block off the main thread and hands on its result. */
  protected suspend fun <T> computeInBackground(block: suspend CoroutineScope.() -> T): T = withContext(defaultDispatcher, block)

  /** Runs the block in the presenter's scope with the request's progress showing. */
  protected suspend fun <T> withLoading(block: suspend CoroutineScope.() -> T): T {
    showProgress()
    try {
      return runInScope(block)
    } finally {
      hideProgress()
    }
  }

  /** The model and the bound view, under the names the first app's Kotlin presenters call. */
  @JvmName("modelOf")
  fun getModel(): M = model

  @JvmName("viewOf")
  fun getView(): V? = view

  /** The screen asks for its data: the presenter checks the sign-in first (the subscriptions presenter loads them). */
  open fun checkAuthAndLoad() {}

  /** Ends the progress that showProgress() began, under the name the market chat's presenter calls. */
  fun hideLoader() = hideProgress()

  /** The shop refused the request, under the name the first app's presenters call. */
  fun showServerError() = handleFailure()

  /** The screen is gone for good: the presenter's requests stop and the view's Rx subscriptions go. */
  open fun onDestroy() {
    coroutineContext.cancelChildren()
    disposables.clear()
  }

  companion object {
    private const val MODELS_CACHE_SIZE = 3

    private const val LOAD_DATA = "LOAD_DATA"

    private const val LOADING = "LOADING"

    private const val PROGRESS = "PROGRESS"
  }
}
