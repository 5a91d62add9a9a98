/*
 * Sends authorized GET and POST requests and hands the JSON replies back to a listener on the
 * thread that started them. Each call builds its own OkHttp client and its own Handler. The worker
 * thread (the shared pool for GET, OkHttp's own dispatcher for POST) posts a Message. The Handler
 * then reads the reply's "code" field to choose among the listener's onSucceed, onFailed and
 * Router.go. The token is read from the cache on every call, so a newly cached token takes effect
 * on the next request.
 */
package com.valravel.soft.tbkcommon.network

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.util.Log

import com.landatix.baicai.bean.Code
import com.landatix.baicai.network.IReceivedListener
import com.landatix.baicai.ui.TKApplication
import com.landatix.baicai.utils.CacheData
import com.landatix.baicai.utils.Router

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

object HttpRequest : NetOperation() {

    /**
     * Stops the pool that every BeginGet submits to. Because this object is a single instance,
     * later BeginGet calls are rejected by the shut-down executor, while BeginPost, which runs on
     * OkHttp's dispatcher, keeps working.
     */
    override fun termination() {
        executorService.shutdownNow()
    }

    /**
     * Builds a query string from params, runs the call on the pool and reports back through a
     * Handler. The caller must be on a thread with a Looper, because the no-argument Handler binds
     * to the current thread's Looper.
     */
    override fun BeginGet(api: String, params: Map<String, String>?, operationListener: IReceivedListener<String>) {

        @SuppressLint("HandlerLeak")
        val handler = object : Handler() {

            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                when {
                    msg != null && msg.what == 0 -> try {
                        val result = msg.obj.toString()
                        // optInt gives 0 when "code" is missing or not numeric, so such a body is
                        // judged as code 0.
                        val code = JSONObject(result).optInt("code")
                        // GET accepts one more code than BeginPost: argument errors also reach
                        // onSucceed, so the listener has to check the code itself.
                        if (code == Code.CODE_OK.value ||
                                code == Code.CODE_NO_AUTH.value ||
                                code == Code.CODE_ARGS_WRONG.value) {
                            operationListener.onSucceed(result)
                        } else {
                            // Any other code goes to Router.go, and the listener gets neither
                            // onSucceed nor onFailed for this request.
                            Router.go(code)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A missing body, or one that is no JSON, still ends the request for the
                        // listener; what the listener itself throws does not.
                        if (e is JSONException || msg.obj == null) operationListener.onFailed()
                    }

                    // Network and I/O errors from the worker arrive here. A non-2xx HTTP status
                    // does not, since execute() returns such responses normally and their body
                    // goes through the branch above.
                    msg != null && msg.what == 1 -> operationListener.onFailed()

                    else -> {
                    }
                }
            }
        }
        val client = OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build()
        // Example: api "a" with {p=1, q="x&y"} gives "a?p=1&q=x%26y"; values are URL-encoded, and
        // null or empty params leave api unchanged.
        val url = StringBuilder()
        url.append(api)
        // Keys are appended as given and only values are encoded; pairs follow the map's own
        // iteration order.
        params?.let {
            if (it.isNotEmpty()) {
                url.append("?")
            } else url.append("")
            val entries = it.entries.iterator()
            while (entries.hasNext()) {
                val entry = entries.next()
                url.append(entry.key)
                        .append("=")
                        .append(Uri.encode(entry.value))
                // The separator goes only between pairs, so no trailing & is left.
                if (entries.hasNext())
                    url.append("&")
            }
        }
        Log.d("request", "开始请求" + url)
        // Read on the calling thread at every request, so the header carries the token cached at
        // call time.
        val token = CacheData.getLoadCache(TKApplication.getContext())
                .getString("token", "")
        val request = Request.Builder()
                .url(url.toString())
                .addHeader("Authorization", "Bearer $token")
                .build()
        // Runs the call synchronously on the pool; what 0 carries the body, what 1 reports a failure
        executorService.submit(Runnable {
            try {
                // Blocks this pool thread until a reply or a timeout. With five threads, at most
                // five GETs run at once and the rest wait in the pool's queue.
                val response = client.newCall(request).execute()
                val message = Message.obtain()
                message.what = 0
                // string() reads the whole body and closes it. A response without a body puts null
                // here, which the handler reports through onFailed.
                message.obj = response.body()?.string()
                handler.sendMessage(message)
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception from the call or from reading the body, a timeout included, is
                // reported as what 1.
                handler.sendEmptyMessage(1)
            }
        })
    }

    /**
     * Sends params as a multipart form on OkHttp's threads and reports back the way BeginGet does.
     * The listener may be null, and then only Router.go acts on the reply.
     */
    override fun BeginPost(api: String, params: Map<String, Any>, operationListener: IReceivedListener<String>?) {
        @SuppressLint("HandlerLeak")
        val handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 1) {
                    try {
                        val result = msg.obj.toString()
                        val code = JSONObject(result).optInt("code")
                        // Only OK and NO_AUTH reach onSucceed here; CODE_ARGS_WRONG, unlike in
                        // BeginGet, goes to Router.go.
                        if (code == Code.CODE_OK.value ||
                                code == Code.CODE_NO_AUTH.value) {
                            operationListener?.onSucceed(result)
                        } else {
                            Router.go(code)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (e is JSONException || msg.obj == null) operationListener?.onFailed()
                    }
                } else if (msg.what == 2) {
                    operationListener?.onFailed()
                }
            }
        }
        val client = OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build()
        val body = MultipartBody.Builder()
        body.setType(MultipartBody.FORM)
        params.apply {
            if (!isEmpty()) {
                for (param in params) {
                    // A File value becomes a file part named after the file and sent with no media
                    // type. Every other value is sent as its toString() text, e.g. 3 becomes "3".
                    if (param.value is File) {
                        val file = param.value as File
                        body.addFormDataPart(param.key, file.name, RequestBody.create(null, file))
                    } else {
                        body.addFormDataPart(param.key, param.value.toString())
                    }
                }
            }
        }
        val reqBody = body.build()
        // The URL is used exactly as given; unlike BeginGet, nothing is appended to it.
        val request = Request.Builder().url(api).post(reqBody)
                .addHeader("Authorization", "Bearer " + CacheData.getLoadCache(TKApplication.getContext()).getString("token", ""))
                .build()
        // what 1 carries the body, what 2 reports a failure
        client.newBuilder().writeTimeout(3000, TimeUnit.SECONDS).build().newCall(request).enqueue(object : Callback {
            // Runs on an OkHttp thread. Only the Handler touches the listener, so the listener's
            // callbacks run on the Looper thread.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                handler.sendEmptyMessage(2)
            }

            override fun onResponse(call: Call, response: Response) {
                val message = Message.obtain()
                message.what = 1
                // Any HTTP status lands here, so an error body is parsed as JSON, and a failed
                // parse is reported through onFailed.
                message.obj = response.body()?.string()
                handler.sendMessage(message)
            }
        })
    }
}
