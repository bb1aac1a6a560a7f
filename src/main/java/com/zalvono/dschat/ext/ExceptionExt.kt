/*
 * Wraps this exception as an observable that emits only onError.
 */
package com.zalvono.dschat.ext

import rx.Observable

fun <T> Exception.toObservable(): Observable<T> = Observable.error(this)
