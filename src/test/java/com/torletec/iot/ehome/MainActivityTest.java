/*
 * Robolectric tests of MainActivity's login, logout, session restore, registration, mail and exit
 * flows, run against the HTTP server that StandIn.start points the app at. setUp gives each test a
 * new home with an admin account and a bound gateway. AsyncTasks run inline, so after a click and
 * an idle of the main looper the server's reply is already on screen. Tests check the snackbar
 * text, the login form's visibility, the fragment in R.id.frameContent and values in the
 * "ECSeHome" preferences, comparing messages with entry 0 of the per-language arrays.
 */
package com.torletec.iot.ehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.torletec.iot.ehome.account.AccountMng;
import com.torletec.iot.ehome.sensor.SensorMng2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private String home;

    /**
     * StandIn.start has to run before any activity is built, because it sets the server address
     * the app calls and the inline AsyncTask executor.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.start();
        home = StandIn.newHomeWithGateway();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * The same preferences file that the app's login writes its state to, as the assertions below
     * read it.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
    }

    @Test
    public void logInOpensTheMainScreenAndLogOutReturnsToTheForm() {
        MainActivity activity = StandIn.logIn(home, "admin", "pw1");
        assertEquals(View.GONE, activity.findViewById(R.id.loginForm).getVisibility());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frameContent) instanceof SensorMng2);
        assertEquals("admin", prefs().getString("ECSUserType", ""));

        shadowOf(activity).clickMenuItem(R.id.menu_logout);
        // Idling the looper runs the UI work that logout posted before the form and preferences
        // are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginForm).getVisibility());
        assertNull(activity.getFragmentManager().findFragmentById(R.id.frameContent));
        assertEquals("N", prefs().getString("ECSLoginResult", ""));
    }

    @Test
    public void logInIsRefusedForAWrongPasswordOrAnEmptyField() {
        MainActivity activity = StandIn.logIn(home, "admin", "wrong");
        assertEquals(ApkInfo.LOGIN_ERROR[0], StandIn.snackbar(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginForm).getVisibility());

        // Each empty field is refused with its own message; here the home ID is empty while the
        // other two fields are filled.
        activity = StandIn.logIn("", "admin", "pw1");
        assertEquals(ApkInfo.LOGIN_EMPTY[0], StandIn.snackbar(activity));
        activity = StandIn.logIn(home, "admin", "");
        assertEquals(ApkInfo.PASSWORD_EMPTY[0], StandIn.snackbar(activity));
    }

    @Test
    public void aStoredSessionChecksInAgainAtTheStart() {
        StandIn.logIn(home, "admin", "pw1");
        // A second activity with no login of its own; the login saved by the first lets its
        // start-up reach SensorMng2.
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        assertTrue(again.getFragmentManager().findFragmentById(R.id.frameContent) instanceof SensorMng2);
    }

    @Test
    public void aScreenRebuiltWhileLoggedInKeepsTheSession() {
        StandIn.open(home, "admin", "pw1", R.id.menu_account);
        List<Runnable> held = new ArrayList<>();
        // From here on, tasks are queued instead of run, so recreate completes its whole rebuild
        // before any task's result arrives. Running the tasks afterwards checks that late results
        // land on the rebuilt screen and do not finish it.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        MainActivity rebuilt = StandIn.main.recreate().get();
        for (Runnable task : held) {
            task.run();
        }
        ShadowLooper.idleMainLooper();
        assertFalse(rebuilt.isFinishing());
        assertTrue(rebuilt.getFragmentManager().findFragmentById(R.id.frameContent) instanceof AccountMng);
        assertEquals(ApkInfo.menu_account[0], rebuilt.getTitle().toString());
        assertEquals(View.GONE, rebuilt.findViewById(R.id.loginForm).getVisibility());
    }

    @Test
    public void registeringAHomeAdminLetsItLogIn() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.buttonRegistry).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();
        // The nanoTime remainder, 0 to 99999, keeps repeated runs against a long-lived server from
        // reusing an ID; for example 123456789 gives "newhome56789".
        type(form, R.id.txtAddHomeID, "newhome" + System.nanoTime() % 100000);
        type(form, R.id.txtAddUserID, "boss");
        type(form, R.id.txtAddUserPWD, "secret1");
        type(form, R.id.txtAddUserName, "Bo Boss");
        type(form, R.id.txtAddEmail, "not an address");
        form.findViewById(R.id.buttonAddUserData).performClick();
        // The bad address is refused on the form, so the message is searched for in the dialog's
        // own views.
        assertEquals(ApkInfo.EMAIL_ERROR[0], StandIn.snackbar(form));

        type(form, R.id.txtAddEmail, "bo@example.com");
        form.findViewById(R.id.buttonAddUserData).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ApkInfo.REGISTRY_SUCCESS[0], StandIn.snackbar(activity));
        // On success the login form is filled with the new home's ID, which is read back here.
        String newHome = ((EditText) activity.findViewById(R.id.txtLoginHomeID)).getText().toString();

        activity = StandIn.logIn(newHome, "boss", "secret1");
        assertEquals(View.GONE, activity.findViewById(R.id.loginForm).getVisibility());
        // without a gateway, the sensor screen opens the gateway screen, and the title follows
        assertEquals(ApkInfo.menu_gateway[0], activity.getTitle().toString());
        assertEquals("admin", prefs().getString("ECSUserType", ""));
    }

    @Test
    public void registeringIsCheckedAndRefusedForATakenHome() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.buttonRegistry).performClick();
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // This ID is refused by the form's home ID check, with the message shown in the dialog.
        type(form, R.id.txtAddHomeID, "bad home!");
        type(form, R.id.txtAddUserID, "boss");
        type(form, R.id.txtAddUserPWD, "secret1");
        type(form, R.id.txtAddUserName, "Bo");
        type(form, R.id.txtAddEmail, "bo@example.com");
        form.findViewById(R.id.buttonAddUserData).performClick();
        assertEquals(ApkInfo.HOMEID_CONDITION[0], StandIn.snackbar(form));

        // setUp's home already exists, so the server answers with code 403 and the activity shows
        // that code's message.
        type(form, R.id.txtAddHomeID, home);
        form.findViewById(R.id.buttonAddUserData).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ErrorCode.API_ErrorCode[0][indexOf("403")][1], StandIn.snackbar(activity));
    }

    /**
     * Scans the first table of ErrorCode.API_ErrorCode, whose rows hold a code and then its
     * message. A code not in the table runs the index past the end and throws, failing the test.
     */
    private static int indexOf(String code) {
        for (int i = 0; ; i++) {
            if (ErrorCode.API_ErrorCode[0][i][0].equals(code)) {
                return i;
            }
        }
    }

    /**
     * Fills in only the home and the user, presses the given button, confirms the dialog it opens,
     * and lets the request finish.
     */
    private MainActivity sendMail(int button, String user) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        type(activity.getWindow().getDecorView(), R.id.txtLoginHomeID, home);
        type(activity.getWindow().getDecorView(), R.id.txtLoginUserID, user);
        activity.findViewById(button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void forgottenPasswordMailIsSentForAKnownAccountOnly() {
        assertEquals(ApkInfo.SENT_EMAIL_SUCCESS[0], StandIn.snackbar(sendMail(R.id.buttonForgetPWD, "admin")));
        // An unknown user gets the message for code 603 instead.
        assertEquals(ErrorCode.API_ErrorCode[0][indexOf("603")][1], StandIn.snackbar(sendMail(R.id.buttonForgetPWD, "nobody")));
    }

    @Test
    public void verificationMailIsSentAgain() {
        assertEquals(ApkInfo.SENT_EMAIL_SUCCESS[0], StandIn.snackbar(sendMail(R.id.buttonResend, "admin")));
        // Resending the mail leaves "0" saved as the login result.
        assertEquals("0", prefs().getString("ECSLoginResult", ""));
    }

    @Test
    public void exitAsksThenFinishes() {
        MainActivity activity = StandIn.logIn(home, "admin", "pw1");
        shadowOf(activity).clickMenuItem(R.id.menu_exit);
        // The exit item asks first; only the positive answer finishes the activity.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ApkInfo.CLOSE_APP_MSG[0], shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
