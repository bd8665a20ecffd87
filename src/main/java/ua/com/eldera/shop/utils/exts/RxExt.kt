package ua.com.eldera.shop.utils.exts

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Subscribes with only an onNext handler; an error reaches RxJava's global error handler.
 */
fun <T : Any> Observable<T>.subscribeBy(onNext: (T) -> Unit): Disposable = subscribe { onNext(it) }

fun <T : Any> Observable<T>.subscribeOnNext(onNext: (T) -> Unit): Disposable = subscribe { onNext(it) }

fun CompositeDisposable.addDisposable(disposable: Disposable) {
    add(disposable)
}
