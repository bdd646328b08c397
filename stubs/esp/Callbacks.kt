// Stand-in for the Valentine One ESP client library: the callbacks its requests answer through.
package app.radar.callback

/**
 * Answer to a request with a value: the value and a null error, or a null value and the error
 * text.
 */
interface ResultWithErrorCallback<T> {
    fun onResult(result: T?, error: String?)
}

/**
 * Answer to a request without a value: null on success, else the error text.
 */
interface ErrorOnlyCallback {
    fun onComplete(error: String?)
}
