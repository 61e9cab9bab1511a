/*
 * Sends the app's requests to the store with Volley: a form POST to the base URL, the request's
 * path and the common parameters (language and currency). The reply text goes to the callback's
 * onSuccess and a failure to its onError, both on the main thread.
 */
package com.jaldeza.prestashopgenericapp.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;

import java.util.HashMap;
import java.util.Map;

public class NetworkManager {

    /** What a request hands back: the reply text, or the error. */
    public interface ResponseCallback {
        void onError(VolleyError error);

        void onSuccess(String response);
    }

    private static NetworkManager instance;
    private final Context context;
    private final RequestQueue requestQueue;

    private NetworkManager(Context context) {
        this.context = context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(this.context);
    }

    /** The manager of the running application; a new application gets a new one. */
    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            if (instance != null) {
                instance.requestQueue.stop();
            }
            instance = new NetworkManager(context);
        }
        return instance;
    }

    /**
     * Posts the model's parameters to base URL + path + common parameters.
     */
    public void sendRequest(final NetworkModel model) {
        final String url = AppSettings.getBaseUrl(context) + model.getURL() + AppUtils.getUrlParameters(context);
        AppUtils.writeLog(context, model.getMessage() + " -> " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (model.getVolleyCallback() != null) {
                            model.getVolleyCallback().onSuccess(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.writeLog(context, model.getMessage() + " failed: " + error);
                        if (model.getVolleyCallback() != null) {
                            model.getVolleyCallback().onError(error);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return model.getParams() == null ? new HashMap<String, String>() : model.getParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return model.getHeaderParams() == null ? super.getHeaders() : model.getHeaderParams();
            }
        };
        request.setShouldCache(false);
        requestQueue.add(request);
    }
}
