/*
 * One request to the store: the path under the base URL, the form parameters and headers, the
 * screen that asked, a label for the log, and the callback that gets the reply.
 */
package com.jaldeza.prestashopgenericapp.models;

import android.app.Activity;
import android.content.Context;

import com.jaldeza.prestashopgenericapp.network.NetworkManager;

import java.util.HashMap;
import java.util.Map;

public class NetworkModel {

    private Context context;
    private Activity activity;
    private String url;
    private Map<String, String> headerParams;
    private HashMap<String, String> params;
    private String message = "";
    private NetworkManager.ResponseCallback volleyCallback;

    public NetworkModel(Context context) {
        this.context = context;
    }

    public NetworkModel setContext(Context context) {
        this.context = context;
        return this;
    }

    public NetworkModel setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /** The path of the request, one of the AppConstants paths. */
    public NetworkModel setURL(String url) {
        this.url = url;
        return this;
    }

    public NetworkModel setHeaderParams(Map<String, String> headerParams) {
        this.headerParams = headerParams;
        return this;
    }

    public NetworkModel setParams(HashMap<String, String> params) {
        this.params = params;
        return this;
    }

    /** A label that the log shows for this request. */
    public NetworkModel setMessage(String message) {
        this.message = message;
        return this;
    }

    public NetworkModel setVolleyCallback(NetworkManager.ResponseCallback volleyCallback) {
        this.volleyCallback = volleyCallback;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getURL() {
        return url;
    }

    public Map<String, String> getHeaderParams() {
        return headerParams;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getMessage() {
        return message;
    }

    public NetworkManager.ResponseCallback getVolleyCallback() {
        return volleyCallback;
    }
}
