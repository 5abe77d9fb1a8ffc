package com.torletec.iot.ehome;

import android.app.Activity;
import android.support.design.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Test helper: the stand-in server, and what a test reads off the screen. */
public class StandIn {
    private static String url;
    private static int homes;

    /** The server that -Dehome.server names, or one started here on a free port. */
    public static synchronized String url() throws Exception {
        if (url == null) {
            url = System.getProperty("ehome.server", "");
            if (url.isEmpty()) {
                final Process server = new ProcessBuilder("node", "stubs/server/server.js", "0").redirectErrorStream(true).start();
                String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
                url = "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1);
                Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            }
        }
        return url;
    }

    /** Points the app at the stand-in and runs its AsyncTasks inline. */
    public static void start() throws Exception {
        ApkInfo.REGION_SERVERIP[0] = url();
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    public static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes("UTF-8"));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** A new home on the server with its admin "admin" / "pw1" and viewer "viewer" / "pw2". */
    public static String newHome() throws Exception {
        String home = "home" + (++homes) + System.nanoTime() % 100000;
        post("/api/insert-user", new JSONObject().put("homeId", home).put("userId", "admin").put("password", "pw1")
                .put("fullName", "Ann Admin").put("email", "ann@example.com").put("userType", "admin").put("insertType", "0").toString());
        post("/api/insert-user", new JSONObject().put("homeId", home).put("userId", "viewer").put("password", "pw2")
                .put("fullName", "Vic Viewer").put("userType", "viewer").put("insertType", "1").toString());
        return home;
    }

    /** The newest snackbar's text under root, or null. */
    public static String snackbar(View root) {
        ShadowLooper.idleMainLooper();
        String text = null;
        if (root.getId() == R.id.snackbar_text) {
            text = ((TextView) root).getText().toString();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                String t = snackbar(((ViewGroup) root).getChildAt(i));
                text = t != null ? t : text;
            }
        }
        return text;
    }

    public static String snackbar(Activity activity) {
        return snackbar(activity.getWindow().getDecorView());
    }
}
