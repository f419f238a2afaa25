/*
 * Sends requests by POST to one fixed HTTPS endpoint and returns the reply either as a file on
 * disk or as a parsed JSONObject. sendJson, sendFile and postJson share one static HttpClient. The
 * first call builds it with the platform's default SSL socket factory and 20-second timeouts. When
 * a request fails with SSLException, the shared client is replaced by one from createClient, which
 * trusts a BKS keystore from the app's raw resources, and the request is sent once more.
 * saveStreamToFile and readStream consume and close the response body: the first writes it to a
 * fixed file, the second joins its lines into one string.
 */
package it.aruba.pec.mobile.http;

import android.content.Context;
import android.util.Log;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.session.SessionState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {
    /**
     * Created by whichever request method runs first and kept for the life of the process. The
     * setup below runs only while this is null, so once createClient has replaced it, every later
     * call keeps that replacement.
     */
    private static HttpClient sharedClient = null;

    /**
     * Posts obj as UTF-8 JSON and streams the reply to disk, returning the file path. Context
     * gives the files directory and, on SSL failure, the keystore resource. A failure of the first
     * attempt other than SSLException comes back as an IOException carrying that exception's text.
     */
    public static String sendJson(Context context, JSONObject obj) throws IOException {

        // Maps the https scheme to port 443 with the platform's default SSL socket factory, which
        // checks certificates against the system trust store.
        SchemeRegistry schReg = new SchemeRegistry();

        //ATTENZIONE: In questo caso è l'accesso attraverso SSL
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));


        HttpParams httpParamsTh = new BasicHttpParams();

        ClientConnectionManager ccmTh = new ThreadSafeClientConnManager(httpParamsTh, schReg);

        if(sharedClient == null) {
            sharedClient = new DefaultHttpClient(ccmTh, httpParamsTh);

            // 20000 ms allows 20 seconds to open a connection and 20 seconds without data while
            // reading. These apply only to the client built here, not to one returned by
            // createClient.
            HttpConnectionParams.setConnectionTimeout(sharedClient.getParams(), 20000);
            HttpConnectionParams.setSoTimeout(sharedClient.getParams(), 20000);
            // Turning off the Expect: 100-continue handshake sends the body at once instead of
            // first waiting for an interim reply from the server.
            sharedClient.getParams().setBooleanParameter("http.protocol.expect-continue", false);
        }

       // The URL never changes between calls, so only the body tells requests apart.
       HttpPost httPost = new HttpPost("https://mail.example/mobilepecrequest.json");
        httPost.setEntity(new StringEntity(obj.toString(), "UTF-8"));
        httPost.setHeader(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
        HttpResponse response = null;
        Log.d("HttpsClient", "request(): httPost è pronta...");
        try {
            Log.d("HttpsClient", "request(): invio richiesta al server...");
            response = sharedClient.execute(httPost);
        } catch (SSLException e) {
            // Replaces the shared client for all later calls and retries once. If the retry throws
            // too, that exception leaves the method as is, because the catch below does not see
            // exceptions thrown inside this catch block.
            sharedClient = createClient(context);
            response = sharedClient.execute(httPost);
            Log.d("HttpsClient", "request(): invio richiesta al server..." + e);
        } catch (Exception e) {
            Log.e("HttpsClient", "" + e);
            throw new IOException(e.toString());
        }
        // Reached only after one execute has succeeded, so response is non-null here.
        return saveStreamToFile(context, response.getEntity().getContent());
    }

    /**
     * Copies stream in 8 KB chunks to download.json under the app's private files directory and
     * returns that path. The file is overwritten on each call, so a second reply replaces the
     * first. Both streams are closed in finally, input first; a failed close throws a new
     * IOException with no message.
     */
    private static String saveStreamToFile(Context context, InputStream stream) throws IOException {

        // mkdirs also creates the MailboxApp parent. Its result is not checked, so if it fails,
        // opening the file below throws FileNotFoundException, which the catch rethrows.
        File attachmentDir = new File(context.getFilesDir() + "/MailboxApp/attachments/");
        if(!attachmentDir.exists()) {
            attachmentDir.mkdirs();
        }
        FileOutputStream out = null;
        try{
            out = new FileOutputStream(new File(context.getFilesDir() + "/MailboxApp/attachments/download.json"));
            byte[] buf = new byte[8192];
            int r;
            // read returns -1 only at end of stream. It may fill fewer than 8192 bytes, so only
            // the first r bytes of buf are written.
            while ((r = stream.read(buf)) != -1){
                out.write(buf, 0, r);
                out.flush();
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally{
            if (stream != null){
                try{
                    stream.close();
                }catch (IOException e) {
                    e.printStackTrace();
                    throw new IOException();
                }
            }
            if (out != null){
                try{
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new IOException();
                }
            }
        }
        return context.getFilesDir() + "/MailboxApp/attachments/download.json";
    }

    /**
     * Builds a client whose https connections trust the certificates in the bundled BKS keystore,
     * opened with the password from SessionState. Host names must also match those certificates
     * strictly. Any failure while loading or building falls back to a DefaultHttpClient with
     * library defaults, which the callers then store as sharedClient.
     */
    public static HttpClient createClient(Context context) {
        try {
            //create a truststore usign BKS (Bouncy Castle) format instead of the default one
            KeyStore keyStore = KeyStore.getInstance("BKS");

            InputStream in = context.getResources().openRawResource(R.raw.mykeystore);
            try {
                //load the truststore
                keyStore.load(in, SessionState.getKeystorePassword().toCharArray());
            } finally {
                // Runs even when load throws, so the resource is closed before the exception
                // reaches the outer catch.
                in.close();
            }

            //create a socketFactory that utilize the truststore archive
            SSLSocketFactory socketFactory = new SSLSocketFactory(keyStore);
            // STRICT requires the host to match the certificate's name, with a wildcard covering a
            // single subdomain level only.
            socketFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

            //create HTTP params
            HttpParams params = new BasicHttpParams();

            //create an scheme registry with our custom socket factory
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https", socketFactory, 443));

            //create the connection manager (thread safe in case we have more than one conenction
            ClientConnectionManager tsccm = new ThreadSafeClientConnManager(params, schemeRegistry);

            //return a DefaultHttpClient with our custom ClientconnectionManager
            return new DefaultHttpClient(tsccm, params);

        } catch(Exception e) {
            //return a default HttpClient
            return new DefaultHttpClient();
        }
    }

    /**
     * Posts the file at path as the body and parses the reply as a JSON object, throwing
     * JSONException if it is not one. It uses the same shared client, SSL retry and IOException
     * wrapping as sendJson.
     */
    public static JSONObject sendFile(Context context, String path) throws IOException, JSONException {
        SchemeRegistry schReg = new SchemeRegistry();

        //ATTENZIONE: In questo caso è l'accesso attraverso SSL
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        HttpParams httpParamsTh = new BasicHttpParams();

        ClientConnectionManager ccmTh = new ThreadSafeClientConnManager(httpParamsTh, schReg);

        if(sharedClient == null) {
            sharedClient = new DefaultHttpClient(ccmTh, httpParamsTh);

            HttpConnectionParams.setConnectionTimeout(sharedClient.getParams(), 20000);
            HttpConnectionParams.setSoTimeout(sharedClient.getParams(), 20000);
            sharedClient.getParams().setBooleanParameter("http.protocol.expect-continue", false);
        }

        HttpPost httPost = new HttpPost("https://mail.example/mobilepecrequest.json");
        File attach = new File(path);
        // Opened before the try, so a missing file throws FileNotFoundException to the caller
        // before any request is made.
        FileInputStream stream = new FileInputStream(attach);
        // Streams the file without loading it into memory and declares attach.length() as
        // Content-Length. The body is labelled JSON whatever the file holds.
        httPost.setEntity(new InputStreamEntity(stream, attach.length()));
        httPost.setHeader(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
        HttpResponse response = null;
        Log.d("HttpsClient", "requestSendMessage(): httPost è pronta...");
        try {
            Log.d("HttpsClient", "requestSendMessage(): invio richiesta al server...");
            response = sharedClient.execute(httPost);
        }  catch (SSLException e) {
            sharedClient = createClient(context);
            response = sharedClient.execute(httPost);
            Log.e("HttpsClient", "requestSendMessage(): invio richiesta al server..." + e);
        } catch (Exception e) {
            Log.e("HttpsClient", "requestSendMessage(): invio richiesta al server..." + e);
            throw new IOException(e.toString());
        } finally {
            // Runs after the first attempt and any retry, so the file stays open across both.
            stream.close();
        }
        return new JSONObject(readStream(response.getEntity().getContent()));
    }

    /**
     * Decodes is as UTF-8 and joins its lines with the line breaks dropped; for example
     * "{\n\"a\":1\n}" becomes "{\"a\":1}". The stream is closed in finally even when reading
     * fails.
     */
    private static String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8192);
        String line;

        try {
            while ((line = r.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            is.close();
        }

        return sb.toString();
    }


    /**
     * Same request path as sendJson, but the reply is parsed into a JSONObject in memory instead
     * of being written to a file.
     */
    @SuppressWarnings("unused")
    public static JSONObject postJson(Context context, JSONObject obj) throws IOException, JSONException {

        SchemeRegistry schReg = new SchemeRegistry();

        //ATTENZIONE: In questo caso è l'accesso attraverso SSL
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        HttpParams httpParamsTh = new BasicHttpParams();

        ClientConnectionManager ccmTh = new ThreadSafeClientConnManager(httpParamsTh, schReg);

        if(sharedClient == null) {
            sharedClient = new DefaultHttpClient(ccmTh, httpParamsTh);

            HttpConnectionParams.setConnectionTimeout(sharedClient.getParams(), 20000);
            HttpConnectionParams.setSoTimeout(sharedClient.getParams(), 20000);
            sharedClient.getParams().setBooleanParameter("http.protocol.expect-continue", false);
        }

        HttpPost httPost = new HttpPost("https://mail.example/mobilepecrequest.json");
        httPost.setEntity(new StringEntity(obj.toString(), "UTF-8"));
        httPost.setHeader(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
        HttpResponse response = null;
        Log.d("HttpsClient", "request(): httPost è pronta...");
        try {
            Log.d("HttpsClient", "request(): invio richiesta al server...");
            response = sharedClient.execute(httPost);
        } catch (SSLException e) {
            sharedClient = createClient(context);
            response = sharedClient.execute(httPost);
            Log.d("HttpsClient", "request(): invio richiesta al server..." + e);
        } catch (Exception e) {
            Log.e("HttpsClient", "" + e);
            throw new IOException(e.toString());
        }
        return new JSONObject(readStream(response.getEntity().getContent()));
    }
}
