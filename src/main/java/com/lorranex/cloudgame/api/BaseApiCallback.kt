/*
 * Receives an API request's outcome (success, server-reported failure or thrown error), tagged by
 * request type.
 */
package com.lorranex.cloudgame.api

interface BaseApiCallback {
    abstract fun onSuccess(requestType: String, result: String)
    abstract fun onFail(requestType: String, err: String)
    abstract fun onError(requestType: String, err: String)
}
