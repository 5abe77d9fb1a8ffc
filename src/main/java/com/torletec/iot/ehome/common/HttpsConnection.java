/*
 * Performs HTTP and HTTPS requests that return JSON text or download a file, choosing a plain or
 * TLS connection by whether the URL contains "https". For TLS, the caller's flag picks either a
 * context built around TrustAllManager or one built by prepareSelfSign from the bundled RootCA.crt
 * asset. prepareSelfSign stores its key store in the static trustStore, and both request methods
 * check that field and the returned context to detect a setup failure. Results come back as
 * strings: the response body or markers such as "false", "N", "Y" and "0", with null when TLS
 * setup fails.
 */
package com.torletec.iot.ehome.common;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.widget.ProgressBar;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class HttpsConnection {
    /**
     * Key store from the latest prepareSelfSign call, shared across every caller in the process;
     * request methods read it right after that call to tell whether key-store creation failed.
     */
    static KeyStore trustStore = null;

    /**
     * Type is the HTTP method name and also decides headers: "POST" gets JSON content headers, a
     * Basic Authorization header and an explicit connect, while any other method gets a
     * browser-style User-Agent. Returns the body lines joined with no separators on status 200,
     * "false" (HTTPS) or "N" (HTTP) on any other status, null when certificate setup fails, and
     * the initial empty value when an exception is thrown before a result is set.
     */
    public static String GetHttpsContent(String Type, boolean Certificate_TrustAll, Activity activity, String url, JSONObject jsonObject) throws Exception {

        BufferedReader br = null;
        String strContent = "";

        try {
            // Any URL containing "https" at any position takes this TLS branch; all other URLs use
            // a plain HttpURLConnection.
            if (url.indexOf("https") >= 0) {
                HttpsURLConnection urlConn = (HttpsURLConnection) new URL(url).openConnection();
                SSLContext sslContext = null;
                // When true, the context is built around TrustAllManager and RootCA.crt is not
                // read; otherwise trust comes from prepareSelfSign.
                if (Certificate_TrustAll) {
                    //非CA的證書用
                    TrustManager[] xtmArray = new TrustAllManager[]{new TrustAllManager()};
                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, xtmArray, null);
                } else {
                    sslContext = prepareSelfSign(activity.getApplicationContext());
                    // Both checks are needed: trustStore stays null only if key-store creation
                    // failed on the first call, while sslContext is null after a failure in
                    // loading the certificate or initialising TLS.
                    if (trustStore == null) {
                        return null;
                    } else if (sslContext == null) {
                        return null;
                    }
                }
                urlConn.setSSLSocketFactory(sslContext.getSocketFactory());
                // Host names are still checked with the platform default verifier, whichever trust
                // manager was chosen.
                urlConn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

                urlConn.setRequestMethod(Type);

                if (Type.equals("POST")) {
                    urlConn.setRequestProperty("Accept", "application/json");
                    urlConn.setRequestProperty("Content-type", "application/json; charset=utf-8");
                } else {
                    urlConn.setRequestProperty("User-Agent", "Mozilla/5.0");
                    urlConn.setRequestProperty("Accept", "application/json");
                }

                if (Type.equals("POST")) {
                    String userpass = "EHOME_USER" + ":" + "EHOME_PASSWORD";
                    // NO_WRAP keeps the Base64 text on one line; the default flags end it with a
                    // newline, which would corrupt the header value.
                    String basicAuth = "Basic " + Base64.encodeToString(userpass.getBytes(), Base64.NO_WRAP);
                    urlConn.setRequestProperty("Authorization", basicAuth);
                }

                urlConn.setDoInput(true);

                if (jsonObject != null) {
                    // setDoOutput has to come before getOutputStream, which otherwise throws; the
                    // JSON text is then sent as UTF-8 bytes whatever the platform charset.
                    urlConn.setDoOutput(true);
                    String json = jsonObject.toString();

                    OutputStream os = urlConn.getOutputStream();
                    os.write(json.getBytes("UTF-8"));

                    os.flush();
                }

                if (Type.equals("POST")) {
                    // Other methods connect implicitly when getResponseCode is called below.
                    urlConn.connect();
                }

                // Only status 200 counts as success; other 2xx codes such as 201 get the failure
                // marker.
                if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                    String line = null;
                    StringBuilder sb = new StringBuilder();

                    // readLine drops line terminators, so a body of two lines "a" and "b" is
                    // returned as "ab"; the reader decodes with the platform default charset.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    strContent = sb.toString();
                } else {
                    strContent = "false";
                }
                urlConn.disconnect();
            } else {
                HttpURLConnection urlConn = (HttpURLConnection) new URL(url).openConnection();
                urlConn.setRequestMethod(Type);
                if (Type.equals("POST")) {
                    urlConn.setRequestProperty("Accept", "application/json");
                    urlConn.setRequestProperty("Content-type", "application/json; charset=utf-8");
                } else {
                    urlConn.setRequestProperty("User-Agent", "Mozilla/5.0");
                    urlConn.setRequestProperty("Accept", "application/json");
                }

                if (Type.equals("POST")) {
                    String userpass = "EHOME_USER" + ":" + "EHOME_PASSWORD";
                    String basicAuth = "Basic " + Base64.encodeToString(userpass.getBytes(), Base64.NO_WRAP);
                    urlConn.setRequestProperty("Authorization", basicAuth);
                }

                urlConn.setDoInput(true);

                if (jsonObject != null) {
                    urlConn.setDoOutput(true);
                    String json = jsonObject.toString();

                    OutputStream os = urlConn.getOutputStream();
                    os.write(json.getBytes("UTF-8"));

                    os.flush();
                }

                if (Type.equals("POST")) {
                    urlConn.connect();
                }

                if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                    String line = null;
                    StringBuilder sb = new StringBuilder();

                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    strContent = sb.toString();
                } else {
                    // The plain-HTTP branch reports a non-200 status as "N" rather than the
                    // "false" used for HTTPS.
                    strContent = "N";
                }
                urlConn.disconnect();
            }
        } catch (Exception e) {
            // errors are ignored; the content read so far is returned
        } finally {
            // This runs even after an early null return; every other exception is caught above, so
            // a failure to close the reader is the only Exception this method passes to its
            // caller.
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
        return strContent;
    }

    /**
     * Downloads with GET, since no method is set, and hands the stream, PATH, FILENAME, the
     * response length and the progress bar to Utility.write2SDFromInput. Returns "Y" when that
     * call yields a File, "0" when it yields null or anything throws, and null when certificate
     * setup fails.
     */
    public static String GetHttpsFileContent(boolean Certificate_TrustAll, Activity activity, String url, String PATH, String FILENAME, ProgressBar progressBar) throws Exception {
        String strReturn = "";
        try {
            if (url.indexOf("https") >= 0) {
                HttpsURLConnection urlConn = (HttpsURLConnection) new URL(url).openConnection();
                SSLContext sslContext = null;
                if (Certificate_TrustAll) {
                    //非CA的證書用
                    TrustManager[] xtmArray = new TrustAllManager[]{new TrustAllManager()};
                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, xtmArray, null);
                } else {
                    //CA的證書用
                    sslContext = prepareSelfSign(activity.getApplicationContext());
                    if (trustStore == null) {
                        return null;
                    } else if (sslContext == null) {
                        return null;
                    }
                }
                urlConn.setSSLSocketFactory(sslContext.getSocketFactory());
                urlConn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                if (url.indexOf("sop") > 0) {
                    String userpass = "EHOME_USER" + ":" + "EHOME_PASSWORD";
                    String basicAuth = "Basic " + Base64.encodeToString(userpass.getBytes(), Base64.NO_WRAP);
                    urlConn.setRequestProperty("Authorization", basicAuth);
                }

                // For a status of 400 or more, getInputStream throws, so error responses end in
                // the catch below with "0" and no error body is written to the file.
                InputStream inputStream = urlConn.getInputStream();
                // getContentLength gives -1 when the server sends no length, and that value is
                // passed on unchanged.
                int contentLength = urlConn.getContentLength();
                if (inputStream != null) {
                    File resultFile = Utility.write2SDFromInput(PATH, FILENAME, inputStream, contentLength, progressBar);

                    if (resultFile == null) {
                        strReturn = "0";
                    } else {
                        strReturn = "Y";
                    }
                } else {
                    strReturn = "0";
                }
                urlConn.disconnect();
            } else {
                HttpURLConnection urlConn = (HttpURLConnection) new URL(url).openConnection();
                if (url.indexOf("sop") > 0) {
                    String userpass = "EHOME_USER" + ":" + "EHOME_PASSWORD";
                    String basicAuth = "Basic " + Base64.encodeToString(userpass.getBytes(), Base64.NO_WRAP);
                    urlConn.setRequestProperty("Authorization", basicAuth);
                }

                InputStream inputStream = urlConn.getInputStream();
                int contentLength = urlConn.getContentLength();
                if (inputStream != null) {
                    File resultFile = Utility.write2SDFromInput(PATH, FILENAME, inputStream, contentLength, progressBar);

                    if (resultFile == null) {
                        strReturn = "0";
                    } else {
                        strReturn = "Y";
                    }
                } else {
                    strReturn = "0";
                }
                urlConn.disconnect();
            }
        } catch (Exception e) {
            strReturn = "0";
        }
        return strReturn;
    }

    /**
     * Builds a TLS context whose trust rests on the single certificate in the RootCA.crt asset.
     * The new key store is assigned to the static trustStore first, so the field is non-null after
     * any call in which KeyStore.getInstance succeeds, even if a later step fails; if getInstance
     * throws, the field keeps its previous value. Every later failure is printed and leaves the
     * returned context null.
     */
    public static SSLContext prepareSelfSign(Context context) {
        Certificate ca;
        InputStream caInput = null;
        SSLContext sslContext = null;
        try {
            // Build our client's trust
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        if (trustStore != null) {
            try {
                caInput = context.getAssets().open("RootCA.crt");
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // Wrapping the asset stream means the close in finally closes the wrapper, which
                // also closes the underlying asset stream.
                caInput = new BufferedInputStream(caInput);
                ca = cf.generateCertificate(caInput);
                // load(null, null) initialises an empty key store; setCertificateEntry on a store
                // that was never loaded throws KeyStoreException.
                trustStore.load(null, null);
                trustStore.setCertificateEntry("ca", ca);
                // Create the TrustManager
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                // The trust managers accept server chains that lead to the "ca" entry, the only
                // entry in this store.
                tmf.init(trustStore);
                // Create the SSLContext object and initialize it with our own TrustManager
                sslContext = SSLContext.getInstance("TLS");
                // Null key managers and a null random source make the context use defaults and
                // present no client certificate.
                sslContext.init(null, tmf.getTrustManagers(), null);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } finally {
                if (caInput != null) {
                    try {
                        caInput.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return sslContext;
    }
}
