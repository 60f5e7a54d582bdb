/*
 * Turns the stream of upstream errors into a stream of retry signals, in the shape RxJava's
 * retryWhen takes. Each error is paired with its attempt number. A network or HTTP error within
 * the retry limit becomes a timer whose single tick triggers a resubscription. Any other error, or
 * one past the limit, is re-emitted and ends the retries.
 */
package com.mivevel.nurserystock.http.function

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class RetryWithDelay(private var maxRetryCount: Int = 3, private var retryDelayMillis: Long = 3000) : io.reactivex.functions.Function<Observable<out Throwable>, Observable<*>> {

    /**
     * Keeps the default of three retries and changes only the base delay.
     */
    constructor(retryDelayMillis: Long) : this(3, retryDelayMillis)

    override fun apply(observable: Observable<out Throwable>): Observable<*> {

        // The range emits 1 through maxRetryCount + 1 (1..4 by default), so zip tags the nth error
        // with n.
        return observable.zipWith(Observable.range(1, maxRetryCount + 1), object : BiFunction<Throwable, Int, Wrapper> {
            override fun apply(throwable: Throwable, i: Int): Wrapper {
                return Wrapper(i, throwable)
            }
        }).flatMap(object : io.reactivex.functions.Function<Wrapper, Observable<*>> {

            // Network errors are retried with a delay growing per attempt; anything else is passed on
            override fun apply(wrapper: Wrapper): Observable<*> {
                return if ((wrapper.throwable is ConnectException
                                || wrapper.throwable is SocketTimeoutException
                                || wrapper.throwable is TimeoutException || wrapper.throwable is HttpException)
                        && wrapper.index < maxRetryCount + 1) {

                    // The delay grows linearly with the attempt: by default 3000, 6000 and 9000 ms
                    // for errors 1 to 3; the fourth error (index 4) fails the index test and is
                    // re-emitted.
                    Observable.timer(retryDelayMillis * wrapper.index, TimeUnit.MILLISECONDS)

                } else Observable.error<Any>(wrapper.throwable)

            }
        })
    }

    /**
     * Carries the attempt number alongside the error, because zip's combiner can return only one
     * value.
     */
    private class Wrapper(val index: Int, val throwable: Throwable)

}
