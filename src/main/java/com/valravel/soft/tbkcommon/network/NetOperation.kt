/*
 * Base for the request helpers: it declares GET, POST and shutdown, and gives subclasses one
 * shared pool of five threads.
 */
package com.valravel.soft.tbkcommon.network

import com.landatix.baicai.network.IReceivedListener

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

abstract class NetOperation {

    /**
     * Fixed size: at most five tasks run at once, and further ones wait in the queue.
     */
    protected var executorService: ExecutorService = Executors.newFixedThreadPool(5)

    abstract fun termination()
    abstract fun BeginPost(api: String, params: Map<String, Any>, operationListener: IReceivedListener<String>?)
    abstract fun BeginGet(api: String, params: Map<String, String>?, operationListener: IReceivedListener<String>)
}
