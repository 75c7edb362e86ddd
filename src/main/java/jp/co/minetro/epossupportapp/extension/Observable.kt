package jp.co.minetro.epossupportapp.extension

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers



// Subscribes on the io scheduler and observes on the main thread
fun <T> Observable<T>.observeOnUiThread(): Observable<T> =
    this
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

// Subscribes and observes on the io scheduler
fun <T> Observable<T>.observeOnIoThread(): Observable<T> =
    this
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())

/**
 * Same scheduler pair as the Observable variant above, applied through this type's subscribeOn and observeOn.
 */
fun <T> Single<T>.observeOnUiThread(): Single<T> =
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

fun <T> Single<T>.observeOnIoThread(): Single<T> =
    subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
