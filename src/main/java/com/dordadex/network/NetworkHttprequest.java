/*
 * Queues a POST request on an AsyncTask and reports the outcome to a NetworkListeners callback
 * tagged with the caller's requestCode. The constructor copies three base addresses from stored
 * preferences into static fields that every instance shares. doInBackground writes a form-encoded
 * or JSON body, then returns either the first line of the reply or a marker string. onPostExecute
 * runs on the main thread and maps markers and HTML-looking replies to onResultFailure, and
 * everything else to onResultSuccess.
 */
package com.dordadex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class NetworkHttprequest {

    /**
     * These fields are static, so each new instance overwrites the values that every reader of
     * NetworkHttprequest.API, IMAGE or PDF sees.
     */
    public static String API = "", IMAGE = "", PDF = "";
    Context context;

    public NetworkHttprequest(Context context) {
        this.context = context;
        IWAUtil util = new IWAUtil(context);
        API = (String) util.getFromSharedPreference(VariableType.STRING, "MAIN_API");
        IMAGE = (String) util.getFromSharedPreference(VariableType.STRING, "IMAGE_API");
        PDF = (String) util.getFromSharedPreference(VariableType.STRING, "PDF_API");
    }

    /**
     * Each call starts a new task that is not kept anywhere, so it cannot be cancelled from this
     * class.
     */
    public void getData(String url, String type, List<BasicNameValuePair> param, boolean isNetwork, NetworkListeners networkListeners, int requestCode) {
        new SendRequest(isNetwork, networkListeners, requestCode, false).execute(new NetworkComponet(url, type, param));
    }

    public void getData(String url, String type, List<BasicNameValuePair> param, boolean isNetwork, NetworkListeners networkListeners, int requestCode, boolean isJSONParam) {
        new SendRequest(isNetwork, networkListeners, requestCode, isJSONParam).execute(new NetworkComponet(url, type, param));
    }

    class SendRequest extends AsyncTask<NetworkComponet, Integer, String> {
        private static final String baseUrl = "";
        private NetworkListeners listeners;
        private boolean isNetwork = false;
        private boolean ISJSON = false;

        private int requestCode = -1;


        public SendRequest(boolean isNetwork, NetworkListeners listeners, int requestCode, boolean isJSON) {
            this.isNetwork = isNetwork;
            this.requestCode = requestCode;
            this.listeners = listeners;
            ISJSON = isJSON;

        }

        @Override
        protected void onPreExecute() {

        }


        /**
         * Checks run in order, so a reply that begins with "APISTATUS" or equals "NoInternet" is
         * reported as a failure even if the server sent it. For "APISTATUS :404", substring(9)
         * drops the nine-letter prefix, giving "status code : :404". A reply whose trimmed text
         * starts with "<", such as an HTML page, becomes "Server Error".
         */
        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                Log.e("result null", "xxxxxxxxx");
                listeners.onResultFailure("Server Return Null Response", requestCode);
            } else if (result.startsWith("APISTATUS")) {
                listeners.onResultFailure("status code :" + "" + result.substring(9), requestCode);
            } else if (result.equals("NoInternet")) {
                listeners.onResultFailure("No Internet.", requestCode);
            } else if (result.startsWith("Exception: ")) {
                listeners.onResultFailure(result, requestCode);
            } else if (result.trim().startsWith("<"))
                listeners.onResultFailure("Server Error", requestCode);
            else {
                listeners.onResultSuccess(result, requestCode);
            }

        }

        @Override
        protected String doInBackground(NetworkComponet... componets) {


            try {
                // Only the first component is used. A URL that is not absolute makes new URL
                // throw, and the catch returns an "Exception: " marker.
                URL url = new URL(componets[0].getUrl());
                Log.d("url", url + "");
                Log.d("type", "POST");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Every request is a POST with 15-second read and connect timeouts, whatever
                // method the component holds.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // ISJSON picks the JSON serializer shared with NetworkConnection; otherwise this
                // class's getQuery form-encodes the pairs.
                writer.write(ISJSON ? new NetworkConnection().getQuery(componets[0].getParameters(), true) : getQuery(componets[0].getParameters()));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                // Only 200 counts as success here; 201 and every other code produce "APISTATUS
                // :<code>".
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";
                    // only the first line of the response is used
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                        break;
                    }
                    in.close();
                    return sb.toString();
                } else
                    return "APISTATUS :" + responseCode;


            } catch (Exception e) {
                // The exception becomes text so onPostExecute can hand it to the listener; a null
                // message gives "Exception: null".
                return new String("Exception: " + e.getMessage());
            }


        }

    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; a null active
        // network gives false.
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        return isConnected;
    }


    /**
     * Same encoding as NetworkConnection's private getQuery: ("a","x y") gives "a=x+y", and a null
     * value makes URLEncoder throw.
     */
    private String getQuery(List<BasicNameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (BasicNameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Carries one request's URL, method and parameters into doInBackground; the list is stored by
     * reference, not copied.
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
