/*
 * Sends blocking HTTP or HTTPS requests and returns the response body as a string, so callers in
 * this package run it inside AsyncTask background work. Parameters arrive as name/value pairs: for
 * GET, parser URL-encodes them into the query string; for POST, the body is written either
 * form-encoded by the private getQuery or as one JSON object by the package-visible getQuery
 * overload. connectHtttps also installs the socket factory from getSSLCetificate, which trusts
 * only a certificate bundled as an app asset. Both connect methods fold the outcome into one
 * string: the body on 200 or 201, "APISTATUS :<code>" on other statuses, and null when an
 * exception is thrown before a result is set.
 */
package com.dordadex.network;

import android.util.Log;

import com.dordadex.DordaDexApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkConnection {
    /**
     * Joins pairs with "&" and URL-encodes names and values as UTF-8, so ("q","a b") and ("n","1")
     * give "q=a+b&n=1". String.valueOf turns a null value into the text "null" instead of
     * throwing. An empty list yields "", which still leaves a trailing "?" on the GET URL.
     */
    private static String parser(List<BasicNameValuePair> param) {
        StringBuilder result = new StringBuilder();
        for (BasicNameValuePair bnvp : param) {
            if (result.length() != 0)
                result.append("&");
            try {

                result.append(URLEncoder.encode(bnvp.getName(), "UTF-8") + "=" + URLEncoder.encode(String.valueOf(bnvp.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    /**
     * Only the exact, case-sensitive strings "GET" and "POST" open a connection. A null param list
     * becomes an empty one so the encoders can iterate it.
     */
    public String connect(String urlString, String type, List<BasicNameValuePair> param, boolean isJSONParams) {
        if (param == null) {
            param = new ArrayList<>();
        }
        HttpURLConnection urlConnection = null;

        Log.d("url", urlString + "");
        Log.d("type", type);
        String result = null;
        try {
            String q = parser(param);
            if (type.equals("GET")) {
                URL url = new URL(urlString + "?" + q);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(false);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod("GET");

            } else if (type.equals("POST")) {

                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setDoOutput(true);
                // Only the POST branch sets a connect timeout of 6000 ms; GET keeps the
                // connection's default.
                urlConnection.setConnectTimeout(6000);

                urlConnection.setDoInput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod("POST");
                byte[] data = q.getBytes();
                // Asking for the output stream connects the request, so the method and timeout
                // settings must all be made before this call.
                OutputStream wr = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(wr, "UTF-8"));


                // isJSONParams picks a JSON object body, where values starting with "[" become
                // arrays, instead of form-encoded name=value pairs.
                if (isJSONParams)
                    writer.write(getQuery(param, isJSONParams));
                else
                    writer.write(getQuery(param));
                // Flushing pushes the buffered body out before the response code is requested;
                // closing the writer also closes wr.
                writer.flush();
                writer.close();
                wr.close();
            }

            // Stays 0 when type was neither GET nor POST, and the default case then returns
            // "APISTATUS :0".
            int status = 0;
            if (urlConnection != null) {
                status = urlConnection.getResponseCode();
            }

            Log.d("status", status + "");
            switch (status) {
                // Only 200 and 201 count as success; any other code, including other 2xx values,
                // becomes an "APISTATUS :" marker that the task classes report as a failure.
                case 200:
                case 201:

                    InputStream in
                            = new BufferedInputStream(urlConnection.getInputStream());
                    result = convertStreamToString(in);
                    Log.d("n/w con.result", result);
                    in.close();
                    break;
                default:
                    result = "APISTATUS :" + status;
                    break;
            }

        } catch (Exception e) {
            // The failure is only printed, so result keeps whatever it held, normally null.
            e.printStackTrace();
        } finally {

            if (urlConnection != null) {

                // Runs on every path, so the connection is released even after an exception.
                urlConnection.disconnect();

            }
        }
        return result;
    }

    /**
     * Same flow as connect, but each connection trusts only the bundled certificate. If
     * getSSLCetificate returns null, setSSLSocketFactory throws, the catch swallows it, and the
     * method returns null.
     */
    public String connectHtttps(String urlString, String type, List<BasicNameValuePair> param, boolean isJSONParams) {
        if (param == null) {
            param = new ArrayList<>();
        }
        Log.d("HTTPS connection", "setting..");

        Log.d("url", urlString + "");
        Log.d("type", type);
        String result = null;
        HttpsURLConnection urlConnection = null;
        try {

            String q = parser(param);

            if (type.equals("GET")) {
                URL url = new URL(urlString + "?" + q);
                // An http URL yields a connection that is not an HttpsURLConnection, so this cast
                // throws and the method returns null.
                urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setSSLSocketFactory(getSSLCetificate());
                urlConnection.setDoOutput(false);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod("GET");
            } else if (type.equals("POST")) {

                URL url = new URL(urlString);
                urlConnection = (HttpsURLConnection) url.openConnection();

                urlConnection.setSSLSocketFactory(getSSLCetificate());
                urlConnection.setDoOutput(true);
                urlConnection.setConnectTimeout(6000);
                urlConnection.setDoInput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod("POST");
                byte[] data = q.getBytes();




                OutputStream wr = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(wr, "UTF-8"));

                if (isJSONParams)
                    writer.write(getQuery(param, isJSONParams));
                else
                    writer.write(getQuery(param));

                writer.flush();
                writer.close();
                wr.close();


            }


            int status = urlConnection.getResponseCode();

            Log.d("status", status + "");
            switch (status) {
                case 200:
                case 201:

                    InputStream in
                            = new BufferedInputStream(urlConnection.getInputStream());
                    result = convertStreamToString(in);
                    Log.d("n/w con.result", result);
                    in.close();
                    break;
                default:
                    result = "APISTATUS :" + status;
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (urlConnection != null) {

                urlConnection.disconnect();

            }
        }
        return result;
    }

    /**
     * Builds the JSON body used here and by NetworkHttprequest; the boolean only selects this
     * overload. A value such as "[1,2]" is parsed into a JSON array, while "42" stays the string
     * "42". A repeated name keeps its last value, because put replaces the key. A null value, or
     * one starting with "[" that is not valid JSON, throws inside the loop, and every later pair
     * is dropped.
     */
    String getQuery(List<BasicNameValuePair> params, boolean ISJSON)
            throws UnsupportedEncodingException {

        JSONObject object = new JSONObject();
        try {
            for (BasicNameValuePair param : params) {
                // values that look like JSON arrays are sent as arrays
                if (param.getValue().startsWith("[")) {
                    object.put(param.getName(), new JSONArray(param.getValue()));
                } else
                    object.put(param.getName(), param.getValue());
            }
        } catch (Exception e) {
            // send whatever was collected before the failure
        }
        return object.toString();
    }

    /**
     * Reads in the platform default charset and ends every line, the last one included, with "\n",
     * so a body "a\r\nb" comes back as "a\nb\n". The stream is closed here, and a read error
     * returns the text read so far.
     */
    private String convertStreamToString(InputStream is) {


        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return sb.toString();
    }

    /**
     * Form-style body, for example "name=a%26b&id=7" for ("name","a&b") and ("id","7"). Unlike
     * parser, a null value reaches URLEncoder.encode, which throws, and the connect method's catch
     * then yields null.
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
     * The trust store holds only the certificate read from the app asset, so a server whose chain
     * does not lead to it is rejected during the handshake. Nothing is cached: each call rebuilds
     * everything, and any listed exception is printed before falling through to return null.
     */
    public SSLSocketFactory getSSLCetificate() {


        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput;
            caInput = DordaDexApplication.getAsset().open("ca_star_dordadex_com_au.crt");
            Certificate ca;
            try {
                // The finally closes the asset stream even when certificate parsing fails.
                ca = cf.generateCertificate(caInput);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                caInput.close();
            }
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null creates an empty store; setCertificateEntry throws on a store that
            // was never loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

// Create an SSLContext that uses our TrustManager
            SSLContext context = SSLContext.getInstance("TLS");
            // Passing null key managers means no client certificate is offered; null randomness
            // uses the default source.
            context.init(null, tmf.getTrustManagers(), null);

            return context.getSocketFactory();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        Log.e("SSL certificate ", "NULL");
        return null;
    }
}
