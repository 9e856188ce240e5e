/*
 * Runs requests through NetworkConnection on AsyncTasks and reports each outcome to a
 * NetworkListeners callback with the caller's requestCode. The URL prefix decides whether the
 * HTTPS path is used. Every started task is kept in a list so that ClearAllNetworkCalling can
 * cancel all outstanding work. The constructor refreshes three static base-address fields from
 * stored preferences.
 */
package com.dordadex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.util.ArrayList;
import java.util.List;

public class NetworkManager {

    public static String API = "", IMAGE = "", PDF = "";
    /**
     * Grows with every getData call and is emptied only by ClearAllNetworkCalling; finished tasks
     * stay in it until then.
     */
    List<NetworkTask> task = new ArrayList<>();
    Context context;

    public NetworkManager(Context context) {
        this.context = context;

        IWAUtil util = new IWAUtil(context);
        API = (String) util.getFromSharedPreference(VariableType.STRING, "MAIN_API");
        IMAGE = (String) util.getFromSharedPreference(VariableType.STRING, "IMAGE_API");
        PDF = (String) util.getFromSharedPreference(VariableType.STRING, "PDF_API");
    }

    public void getData(String url, String type, List<BasicNameValuePair> param, boolean isNetwork, NetworkListeners networkListeners, int requestCode) {
        NetworkTask networkTask = new NetworkTask(isNetwork, networkListeners, requestCode, false);
        // The task starts before it is recorded. Both calls belong on the main thread, as
        // AsyncTask.execute requires.
        networkTask.execute(new NetworkComponet(url, type, param));
        task.add(networkTask);

    }

    public void getData(String url, String type, List<BasicNameValuePair> param, boolean isNetwork, NetworkListeners networkListeners, int requestCode, boolean isJSONParam) {
        NetworkTask networkTask = new NetworkTask(isNetwork, networkListeners, requestCode, isJSONParam);
        networkTask.execute(new NetworkComponet(url, type, param));
        task.add(networkTask);
    }

    /**
     * cancel(true) also interrupts a task in the middle of a request. A cancelled task skips
     * onPostExecute, so its listener hears nothing. Cancelling a task that has already finished
     * has no effect.
     */
    public void ClearAllNetworkCalling() {
        for (int i = 0; i < task.size(); i++) {
            if (task.get(i) != null) {
                if (!task.get(i).isCancelled()) {
                    task.get(i).cancel(true);
                }
            }
        }
        task.clear();
    }

    class NetworkTask extends AsyncTask<NetworkComponet, Integer, String> {
        private static final String baseUrl = "";
        private NetworkListeners listeners;
        private boolean isNetwork = false;
        private boolean ISJSON = false;

        private int requestCode = -1;
        private NetworkConnection connection;


        public NetworkTask(boolean isNetwork, NetworkListeners listeners, int requestCode, boolean isJSON) {
            this.isNetwork = isNetwork;
            this.requestCode = requestCode;
            this.listeners = listeners;
            connection = new NetworkConnection();

            ISJSON = isJSON;
        }


        @Override
        protected String doInBackground(NetworkComponet... componets) {
            // When the caller passes isNetwork as false, no connection is attempted and the
            // "NoInternet" marker is returned.
            if (isNetwork) {

                if (componets[0].getUrl().startsWith("https"))
                    return connection.connectHtttps(componets[0].getUrl(), componets[0].getMethod(), componets[0].getParameters(), ISJSON);
                else
                    return connection.connect(componets[0].getUrl(), componets[0].getMethod(), componets[0].getParameters(), ISJSON);
            } else {
                return "NoInternet";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // There is no "Exception: " case, because NetworkConnection reports exceptions as
            // null, which becomes "Server Return Null Response". A reply whose trimmed text starts
            // with "<" is reported as "Server Error".
            super.onPostExecute(result);
            if (result == null) {
                Log.e("result null", "xxxxxxxxx");
                listeners.onResultFailure("Server Return Null Response", requestCode);
            } else if (result.startsWith("APISTATUS")) {
                listeners.onResultFailure("status code :" + "" + result.substring(9), requestCode);
            } else if (result.equals("NoInternet")) {
                listeners.onResultFailure("No Internet.", requestCode);
            } else if (result.trim().startsWith("<"))
                listeners.onResultFailure("Server Error", requestCode);
            else {
                listeners.onResultSuccess(result, requestCode);
            }
        }


    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        return isConnected;
    }

    /**
     * Carries a request's URL, method and parameters from getData to doInBackground; the list is
     * stored by reference, not copied.
     */
    class NetworkComponet {
        private String url, method;
        private List<BasicNameValuePair> parameters;

        public NetworkComponet(String url, String method, List<BasicNameValuePair> parameters) {
            this.url = url;
            this.method = method;
            this.parameters = parameters;
        }

        public String getUrl() {
            return url;
        }

        public String getMethod() {
            return method;
        }

        public List<BasicNameValuePair> getParameters() {
            return parameters;
        }

    }
}
