/*
 * Wraps Volley string requests. Each method builds one StringRequest, reads the body as UTF-8,
 * makes a single attempt with a fixed timeout and no caching, and adds the request to
 * BaseApplication's shared queue under a tag. The POST and the first GET hand either the body or
 * the error text to a caller-supplied AsyncTask. The other two GETs call a RequestCallback with
 * the TaskType, and on failure pass a numeric code picked from the Volley error class. The two
 * methods named getResponseFromRequestGet run the body through Utils.decodeBase64; the POST and
 * getResponseNoDecodeFromRequestGet pass it on unchanged.
 */
package cyvolin.isoftweather.forecast.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import cyvolin.isoftweather.forecast.utility.DebugLog;
import cyvolin.isoftweather.forecast.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VolleyNetworkService {

    /**
     * Tra ve dinh dang ket qua phan tich cu phap
     * @param context Cac ngu canh
     * @param url Url
     * @param tag Cac tag requesting
     * @param arrData Du lieu array
     * @param clearQueue Xoa cac yeu cau
     * @param handlerRequest Giup dong bo giua cac tasks
     */
    public void getResponseFromRequestPost(Context context, String url, final String tag, final ArrayList<Data> arrData, boolean clearQueue, final android.os.AsyncTask<Object, Object, Object[]> handlerRequest) {

        // Success and error both feed the same handler, so it receives either the raw UTF-8 body
        // or the error's text as params[0] and must tell them apart by content.
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An AsyncTask can be executed only once, so each call needs a fresh
                        // handler. THREAD_POOL_EXECUTOR lets it run alongside other tasks instead
                        // of waiting on the serial executor.
                        handlerRequest.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, response);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("VolleyError", error.toString());
                        error.printStackTrace();
                        // On failure the handler still runs, with String.valueOf(error) as its
                        // input, so callers hear back for failures too.
                        handlerRequest.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(error));
                    }
                }
        ) {
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(
                    NetworkResponse response) {

                try {
                    // Decodes the bytes as UTF-8 whatever charset the response headers name,
                    // instead of using StringRequest's header-based charset, and passes the parsed
                    // cache headers along with the text.
                    return com.android.volley.Response.success(new String(
                                    response.data, "UTF-8"),
                            HttpHeaderParser
                                    .parseCacheHeaders(response));
                } catch (Exception e) {
                    return null;
                }

            }

            @Override
            protected Map<String, String> getParams()
                    throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Each Data entry becomes one form field; if a key repeats, the value of its last
                // entry wins.
                for (int i = 0; i < arrData.size(); i++) {
                    Data dt = arrData.get(i);
                    params.put(dt.getKey(), String.valueOf(dt.getValue()));
                }
                return params;
            }
        };
        // A 20 s timeout with 0 retries means a slow server produces one TimeoutError rather than
        // a repeated POST.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Turns off Volley's response cache, so every call reaches the network.
        postRequest.setShouldCache(false);
        // Cancels every request already queued under this tag before adding the new one; a
        // cancelled request calls neither of its listeners.
        if (clearQueue) {
            BaseApplication.getInstance().getRequestQueue().cancelAll(tag);
        }
        BaseApplication.getInstance().addToRequestQueue(postRequest, tag);
    }


    /**
     * GET variant for an AsyncTask handler. The body is run through Utils.decodeBase64 before the
     * handler sees it, while errors arrive as their toString text, not decoded.
     */
    public void getResponseFromRequestGet(String url, final String tag, boolean clearQueue, final android.os.AsyncTask<Object, Object, Object[]> handlerRequest) {

        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response is decoded once for this log line and again for the
                        // handler.
                        DebugLog.loge("response: " + Utils.decodeBase64(response));
                        handlerRequest.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, Utils.decodeBase64(response));
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        handlerRequest.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(error));
                    }
                }
        ) {
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(
                    NetworkResponse response) {

                try {
                    return com.android.volley.Response.success(new String(
                                    response.data, "UTF-8"),
                            HttpHeaderParser
                                    .parseCacheHeaders(response));
                } catch (Exception e) {
                    return null;
                }

            }
        };
        // A 15 s timeout and a single attempt, the same policy all three GET methods use.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequest.setShouldCache(false);
        if (clearQueue)
            BaseApplication.getInstance().getRequestQueue().cancelAll(tag);
        BaseApplication.getInstance().addToRequestQueue(getRequest, tag);
    }

    /**
     * GET variant for a RequestCallback. The decoded body goes to onSuccess, and failures go to
     * onError with a code chosen from the Volley error class; both run on the thread Volley
     * delivers to, which is the main thread by default.
     */
    public void getResponseFromRequestGet(String url, final String tag, boolean clearQueue, final RequestCallback requestCallback, final TaskType taskType) {

        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // requestCallback must be non-null here, unlike in the helpers, which test
                        // it before calling onError.
                        requestCallback.onSuccess(taskType, Utils.decodeBase64(response));
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("VolleyError", error.toString());
                        error.printStackTrace();
                        // NoConnectionError is a subclass of NetworkError in Volley, so it must be
                        // tested first, or it would be reported as 102 instead of 201. For
                        // example, a timed-out request gives onError(taskType, 408, "Network
                        // Error"), and a ServerError gives code 100.
                        if (error instanceof TimeoutError) {
                            requestCallback.onError(taskType, 408, "Network Error");
                        } else if (error instanceof NoConnectionError) {
                            requestCallback.onError(taskType, 201, "Network Error");
                        } else if (error instanceof AuthFailureError) {
                            requestCallback.onError(taskType, 401, "Network Error");
                        } else if (error instanceof ServerError) {
                            requestCallback.onError(taskType, 100, "Network Error");
                        } else if (error instanceof NetworkError) {
                            requestCallback.onError(taskType, 102, "Network Error");
                        } else if (error instanceof ParseError) {
                            requestCallback.onError(taskType, 103, "Network Error");
                        }
                    }
                }
        ) {
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(
                    NetworkResponse response) {

                try {
                    return com.android.volley.Response.success(new String(
                                    response.data, "UTF-8"),
                            HttpHeaderParser
                                    .parseCacheHeaders(response));
                } catch (Exception e) {
                    return null;
                }

            }
        };
        getRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequest.setShouldCache(false);
        if (clearQueue)
            BaseApplication.getInstance().getRequestQueue().cancelAll(tag);
        BaseApplication.getInstance().addToRequestQueue(getRequest, tag);
    }

    /**
     * Same as the callback GET above, except the body reaches onSuccess unchanged. It serves URLs
     * that do not go through ENDPOINT, such as the IP lookup that LocationHelper issues.
     */
    public void getResponseNoDecodeFromRequestGet(String url, final String tag, boolean clearQueue, final RequestCallback requestCallback, final TaskType taskType) {

        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestCallback.onSuccess(taskType, response);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("VolleyError", error.toString());
                        error.printStackTrace();
                        if (error instanceof TimeoutError) {
                            requestCallback.onError(taskType, 408, "Network Error");
                        } else if (error instanceof NoConnectionError) {
                            requestCallback.onError(taskType, 201, "Network Error");
                        } else if (error instanceof AuthFailureError) {
                            requestCallback.onError(taskType, 401, "Network Error");
                        } else if (error instanceof ServerError) {
                            requestCallback.onError(taskType, 100, "Network Error");
                        } else if (error instanceof NetworkError) {
                            requestCallback.onError(taskType, 102, "Network Error");
                        } else if (error instanceof ParseError) {
                            requestCallback.onError(taskType, 103, "Network Error");
                        }
                    }
                }
        ) {
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(
                    NetworkResponse response) {

                try {
                    return com.android.volley.Response.success(new String(
                                    response.data, "UTF-8"),
                            HttpHeaderParser
                                    .parseCacheHeaders(response));
                } catch (Exception e) {
                    return null;
                }

            }
        };
        getRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequest.setShouldCache(false);
        if (clearQueue)
            BaseApplication.getInstance().getRequestQueue().cancelAll(tag);
        BaseApplication.getInstance().addToRequestQueue(getRequest, tag);
    }
}
