package com.torletec.iot.ehome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.design.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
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

    /** A new home, as newHome gives it, with one bound gateway that reports a thermometer. */
    public static String newHomeWithGateway() throws Exception {
        String home = newHome();
        report("GW" + home, "t" + home, "1", "1", "1", "20.5", null);
        bind(home, "GW" + home);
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

    /** Plays a gateway that reports a device and its reading. */
    public static void report(String mac, String uid, String sid, String st, String ab, String value, String date) throws Exception {
        JSONObject reading = new JSONObject().put("mac", mac).put("uid", uid).put("sid", sid).put("st", st).put("ab", ab).put("value", value);
        post("/stand-in/report", (date == null ? reading : reading.put("date", date)).toString());
    }

    public static String bind(String home, String mac) throws Exception {
        return post("/api/Gw-bind-HomeId", new JSONObject().put("homeId", home).put("mac", mac).toString());
    }

    private static ListView list(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView found = list(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first object of the server's array whose key holds value, or null. */
    public static JSONObject find(JSONArray all, String key, String value) throws Exception {
        for (int i = 0; i < all.length(); i++) {
            if (value.equals(all.getJSONObject(i).optString(key))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** The position of the list's item whose key holds value; the test fails when there is none. */
    public static int position(AdapterView<?> list, String key, String value) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (value.equals(((HashMap<?, ?>) list.getAdapter().getItem(i)).get(key))) {
                return i;
            }
        }
        throw new AssertionError(value + " not listed");
    }

    /** That item's row: the one on the screen, or one made as the list makes it. */
    public static View row(AdapterView<?> list, String key, String value) {
        int i = position(list, key, value);
        View shown = list.getChildAt(i - list.getFirstVisiblePosition());
        return shown != null ? shown : list.getAdapter().getView(i, null, list);
    }

    /** Picks the item at position in the newest menu dialog. */
    public static void pick(int position) {
        ListView menu = list(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Answers yes to the newest confirmation. */
    public static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static ActivityController<MainActivity> main;

    /** The user leaves the screen for another app and comes back to it. */
    public static void leaveAndReturn(ActivityController<?> screen) {
        screen.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
    }

    /** Selects the spinner's first item whose text holds part. */
    public static void select(android.widget.Spinner spinner, String part) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (String.valueOf(spinner.getItemAtPosition(i)).contains(part)) {
                spinner.setSelection(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(part + " not listed");
    }

    /** Starts the app and logs in from its form; main is its controller. */
    public static MainActivity logIn(String home, String user, String password) {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        ((EditText) activity.findViewById(R.id.txtLoginHomeID)).setText(home);
        ((EditText) activity.findViewById(R.id.txtLoginUserID)).setText(user);
        ((EditText) activity.findViewById(R.id.txtLoginPWD)).setText(password);
        activity.findViewById(R.id.buttonLogin).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Logs in, then opens one screen from the main menu. */
    public static MainActivity open(String home, String user, String password, int menuItem) {
        MainActivity activity = logIn(home, user, password);
        shadowOf(activity).clickMenuItem(menuItem);
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
