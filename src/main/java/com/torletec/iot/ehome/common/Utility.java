package com.torletec.iot.ehome.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.ErrorCode;
import com.torletec.iot.ehome.R;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Shared helpers: network and session state, the texts, icons and colours that the ApkInfo and
 * ErrorCode tables give for a code, input checks, dates and files.
 */
public class Utility {

    private static int Lan(int lan) {
        return (lan < 0 || lan >= ApkInfo.LOGIN_REGION_ID.length) ? 0 : lan;
    }

    private static boolean InType(String types, String st) {
        return st != null && types.indexOf("," + st + ",") >= 0;
    }

    private static Date ParseDate(String date) {
        try {
            String s = date.substring(0, 10) + " " + date.substring(11, 19).replaceAll("-", ":");
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
        } catch (Exception e) {
            return null;
        }
    }

    // true when the date lies more than OFFLINE_HOURS before the server time
    private static boolean isOffline(String date, String serverTime) {
        Date d = ParseDate(date);
        Date s = ParseDate(serverTime);
        return d != null && s != null && s.getTime() - d.getTime() > ApkInfo.OFFLINE_HOURS * 3600000L;
    }

    /* Network and session */

    public static String getNetState(Context ctx) {
        int lan = Lan(ctx.getSharedPreferences(ApkInfo.spID, Context.MODE_PRIVATE).getInt("ECSLanID", 0));
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return ApkInfo.NET_NOT_PREPARE[lan];
        }
        return info.isConnected() ? ApkInfo.NET_OK : ApkInfo.NET_ERROR[lan];
    }

    public static boolean homeID_Check(SharedPreferences sp) {
        return !sp.getString("ECSHomeID", "").isEmpty() && "Y".equals(sp.getString("ECSLoginResult", ""));
    }

    public static void reset_Login(SharedPreferences sp) {
        SharedPreferences.Editor PE = sp.edit();
        PE.putString("ECSLoginResult", "N");
        PE.remove("ECSUserType");
        PE.remove("ECSID");
        PE.commit();
    }

    public static String GetAPKVersion(Context ctx) {
        try {
            return String.valueOf(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    /* Texts */

    public static int Get_Strings_Position(String[] list, String s) {
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                if (list[i].equals(s)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static String Get_ErrorMSG(int lan, String code) {
        lan = Lan(lan);
        if (code == null || code.isEmpty()) {
            return ApkInfo.PROCESS_RESULT[lan][1];
        }
        for (int l : new int[]{lan, 0}) {
            for (String[] row : ErrorCode.API_ErrorCode[l]) {
                if (row[0].equals(code) && !row[1].isEmpty()) {
                    return row[1];
                }
            }
        }
        return code;
    }

    public static String Get_SensorST(int lan, String st) {
        lan = Lan(lan);
        if (InType(ApkInfo.SERVICE_TYPE_IPCAM, st)) {
            return ApkInfo.ipcam_name[lan];
        }
        int i = Get_Strings_Position(ApkInfo.SENSOR_TYPE_ID, st);
        return i < 0 ? "" : ApkInfo.SENSOR_TYPE[lan][i];
    }

    public static String Get_SensorActionType(int lan, String actionType) {
        int i = Get_Strings_Position(ApkInfo.ACTION_TYPE_ID, actionType);
        return i < 0 ? "" : ApkInfo.ACTION_TYPE[Lan(lan)][i];
    }

    public static String Get_ActionValue(int lan, String actionSt, String actionValue) {
        lan = Lan(lan);
        if (InType(ApkInfo.SERVICE_TYPE_IPCAM, actionSt)) {
            return ApkInfo.ACTION_TYPE_IPCAM[lan][0];
        }
        int i = Get_Strings_Position(ApkInfo.ACTION_VALUE_ID, actionValue);
        return i < 0 ? actionValue : ApkInfo.ACTION_VALUE[lan][i];
    }

    private static int CriteriaGroup(String st) {
        if (InType(ApkInfo.SERVICE_TYPE_DETECTOR, st)) {
            return 2;
        } else if (InType(ApkInfo.SERVICE_TYPE_OPENCLOSE, st)) {
            return 3;
        } else if (InType(ApkInfo.SERVICE_TYPE_IO, st)) {
            return 1;
        }
        return 0;
    }

    // the text of a value in its type's criteria group, or otherwise when the group lacks it
    private static String CriteriaText(int lan, String st, String value, String otherwise) {
        int g = CriteriaGroup(st);
        int i = Get_Strings_Position(ApkInfo.CRITERIA_TYPE_ID[g], value);
        return i < 0 ? otherwise : ApkInfo.CRITERIA_TYPE[Lan(lan)][g][i];
    }

    public static String Get_Value(int lan, String st, String value) {
        return CriteriaText(lan, st, value, value);
    }

    public static String[] Get_SensorValue(int lan, String st, String value, String date) {
        String[] sValue = new String[]{value == null ? "" : value, ""};
        if (!InType(ApkInfo.SERVICE_TYPE_NON_DETECTOR, st)) {
            sValue[0] = CriteriaText(lan, st, value, "");
        }
        if (date != null && date.length() >= 19) {
            sValue[1] = date.substring(0, 10) + " " + date.substring(11, 19).replaceAll("-", ":");
        }
        return sValue;
    }

    /* Icons and colours */

    public static int Get_SensorIcon(String st, String value, String date, String ab, String serverTime) {
        int row = Get_Strings_Position(ApkInfo.SENSOR_LIST_ID, st);
        if (row < 0) {
            return ApkInfo.SENSOR_TYPE_DRAWABLE[ApkInfo.SENSOR_TYPE_DRAWABLE.length - 1][0];
        }
        int column = (InType(ApkInfo.SERVICE_TYPE_TWO_ICON, st) && "1".equals(value)) ? 1 : 0;
        boolean offline = "A".equals(date) || isOffline(date, serverTime);
        return (offline ? ApkInfo.SENSOR_TYPE_DRAWABLE_OFF : ApkInfo.SENSOR_TYPE_DRAWABLE)[row][column];
    }

    public static int Get_GatewayIcon(String gatewayAlive, String serverTime) {
        return ApkInfo.GATEWAY_DRAWABLE[isOffline(gatewayAlive, serverTime) ? 1 : 0];
    }

    public static int Get_IOIcon(String value) {
        return ApkInfo.SENSOR_TYPE_DRAWABLE[Get_Strings_Position(ApkInfo.SENSOR_LIST_ID, "17")]["1".equals(value) ? 1 : 0];
    }

    public static int Get_StatusIcon(String status) {
        return ApkInfo.STATUS_ENABLE.equalsIgnoreCase(status) ? R.drawable.i_open : R.drawable.i_minus;
    }

    public static int Get_NotiColor(String level) {
        int i = Get_Strings_Position(ApkInfo.NOTI_LEVEL, level);
        return ApkInfo.NOTI_LEVEL_COLOR[i < 0 ? 0 : i];
    }

    /* IO control */

    public static boolean isIOControl(String st, String ab) {
        for (String[] io : ApkInfo.ACTION_ABILITY_IO) {
            if (io[0].equals(st) && io[1].equals(ab)) {
                return true;
            }
        }
        return false;
    }

    private static String GetIOControl(int column) {
        String list = "";
        for (String[] io : ApkInfo.ACTION_ABILITY_IO) {
            list += (list.isEmpty() ? "" : ",") + "'" + io[column] + "'";
        }
        return list;
    }

    public static String GetIOControlST() {
        return GetIOControl(0);
    }

    public static String GetIOControlAB() {
        return GetIOControl(1);
    }

    /* Input checks, dates, files and views */

    public static boolean isEngNumeric(String s) {
        return s != null && s.matches("[A-Za-z0-9]+");
    }

    public static boolean isNumeric(String s) {
        return s != null && s.matches("-?\\d+(\\.\\d+)?");
    }

    public static String getSpecifiedDay(String yyyyMMdd, int days) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(sdf.parse(yyyyMMdd));
            c.add(Calendar.DATE, days);
            return sdf.format(c.getTime());
        } catch (Exception e) {
            return yyyyMMdd;
        }
    }

    public static File write2SDFromInput(String path, String fileName, InputStream in, int contentLength, ProgressBar bar) {
        File file = new File(path, fileName);
        OutputStream out = null;
        try {
            new File(path).mkdirs();
            out = new FileOutputStream(file);
            if (bar != null && contentLength > 0) {
                bar.setMax(contentLength);
            }
            byte[] buffer = new byte[4096];
            int n, total = 0;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
                if (bar != null) {
                    bar.setProgress(total);
                }
            }
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static void WebShow(Activity activity, WebView webView, String url) {
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    public static void resetBadgeCount(Context ctx) {
        ShortcutBadger.removeCount(ctx);
    }
}
