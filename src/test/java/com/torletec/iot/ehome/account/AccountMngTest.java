/*
 * Drives MainActivity's account screen under Robolectric against StandIn. Each test creates a new
 * home, logs in as admin with pw1 or viewer with pw2 on the account menu, and acts through menu
 * items, dialog forms and grid rows. It then checks both the views and the account list that
 * StandIn's API returns. Every click that posts work is followed by idling the main looper before
 * anything is read.
 */
package com.torletec.iot.ehome.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.MainActivity;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AccountMngTest {
    private String home;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // A new home for each test keeps accounts added, edited or deleted by one test out of the
        // others.
        home = StandIn.newHome();
    }

    private MainActivity logIn(String user, String password) {
        return StandIn.open(home, user, password, R.id.menu_account);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the options-menu item and returns the decor view of the dialog shown last, so the
     * click must be what opened that dialog; the form's fields are then looked up in that view by
     * id.
     */
    private static View dialogForm(MainActivity activity, int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Reads this home's account list from StandIn and returns the entry with the matching userId,
     * or null when there is none, which the delete test relies on.
     */
    private JSONObject account(String user) throws Exception {
        return StandIn.find(new JSONArray(StandIn.post("/api/account-list", new JSONObject().put("homeId", home).toString())), "userId", user);
    }

    @Test
    public void showsOwnProfileAndListsTheOtherAccounts() {
        MainActivity activity = logIn("admin", "pw1");
        assertEquals("Ann Admin", text(activity, R.id.tvShowAccountName));
        assertEquals("ann@example.com", text(activity, R.id.tvShowAccountEmail));
        // The logged-in admin is not a row of the grid, so the single row is the viewer's.
        ListAdapter list = ((GridView) activity.findViewById(R.id.listAccountView)).getAdapter();
        assertEquals(1, list.getCount());
        assertEquals("viewer", ((java.util.HashMap<?, ?>) list.getItem(0)).get("userID"));
    }

    @Test
    public void editsOwnProfile() throws Exception {
        MainActivity activity = logIn("admin", "pw1");
        View form = dialogForm(activity, R.id.account_edit);
        type(form, R.id.txtEditUserName, "Ann Other");
        type(form, R.id.txtEditPhone, "0912345678");
        form.findViewById(R.id.buttonEditUserData).performClick();
        ShadowLooper.idleMainLooper();
        // The new name is checked in what the server stores and the new phone on the screen, so
        // both the request and the refresh of the profile are covered.
        assertEquals("Ann Other", account("admin").getString("fullName"));
        assertEquals("0912345678", text(activity, R.id.tvShowAccountPhone));
    }

    @Test
    public void aRefusedProfileEditKeepsTheProfileShown() throws Exception {
        MainActivity activity = logIn("admin", "pw1");
        // the password changed on another phone, so this one's stored password is refused
        StandIn.post("/api/update-user-info", new JSONObject().put("homeId", home).put("userId", "admin").put("password", "pw1")
                .put("newpassword", "pw9").put("updatePwd", "1").toString());
        // The stored password is now stale, so the edit is refused and the shown name must stay as
        // it was.
        View form = dialogForm(activity, R.id.account_edit);
        type(form, R.id.txtEditUserName, "Ann Other");
        form.findViewById(R.id.buttonEditUserData).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("user info update fail", StandIn.snackbar(activity));
        assertEquals("Ann Admin", text(activity, R.id.tvShowAccountName));
    }

    @Test
    public void changesOwnPasswordOnlyWithTheRightOldOne() throws Exception {
        MainActivity activity = logIn("viewer", "pw2");
        View form = dialogForm(activity, R.id.account_editPWD_view);
        type(form, R.id.txtEditUserOldPWD, "wrong");
        type(form, R.id.txtEditUserNewPWD, "newpw2");
        form.findViewById(R.id.buttonEditUserPWD).performClick();
        ShadowLooper.idleMainLooper();
        // A wrong old password is refused with a snackbar, and pw2 stays valid.
        assertEquals("user password update fail", StandIn.snackbar(activity));

        form = dialogForm(activity, R.id.account_editPWD_view);
        type(form, R.id.txtEditUserOldPWD, "pw2");
        type(form, R.id.txtEditUserNewPWD, "newpw2");
        form.findViewById(R.id.buttonEditUserPWD).performClick();
        ShadowLooper.idleMainLooper();
        // Logging in again shows which password is now valid: the old one leaves the login form
        // visible and the new one hides it.
        assertEquals(View.VISIBLE, logIn("viewer", "pw2").findViewById(R.id.loginForm).getVisibility());
        assertEquals(View.GONE, logIn("viewer", "newpw2").findViewById(R.id.loginForm).getVisibility());
    }

    @Test
    public void addsAViewerAccount() throws Exception {
        MainActivity activity = logIn("admin", "pw1");
        View form = dialogForm(activity, R.id.account_new);
        type(form, R.id.txtAddUserID, "kid");
        type(form, R.id.txtAddUserPWD, "pw3");
        type(form, R.id.txtAddUserName, "Kit Kid");
        form.findViewById(R.id.buttonAddUserData).performClick();
        ShadowLooper.idleMainLooper();
        // An account added through this form is stored with userType viewer, and the grid grows
        // from one row to two.
        assertEquals("viewer", account("kid").getString("userType"));
        assertEquals(2, ((GridView) activity.findViewById(R.id.listAccountView)).getAdapter().getCount());
    }

    @Test
    public void addingAnAccountChecksItsFields() {
        MainActivity activity = logIn("admin", "pw1");
        View form = dialogForm(activity, R.id.account_new);
        // An id containing '!' is rejected on the form itself with the first ACCOUNT_CONDITION
        // text, so the snackbar is read without idling the looper.
        type(form, R.id.txtAddUserID, "kid!");
        type(form, R.id.txtAddUserPWD, "pw3");
        type(form, R.id.txtAddUserName, "Kit Kid");
        form.findViewById(R.id.buttonAddUserData).performClick();
        assertEquals(ApkInfo.ACCOUNT_CONDITION[0], StandIn.snackbar(form));
        // An id that already exists passes the form check but is refused by the server, whose
        // message appears on the activity.
        type(form, R.id.txtAddUserID, "viewer");
        form.findViewById(R.id.buttonAddUserData).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("userId already used", StandIn.snackbar(activity));
    }

    @Test
    public void deletesAnAccount() throws Exception {
        MainActivity activity = logIn("admin", "pw1");
        GridView grid = (GridView) activity.findViewById(R.id.listAccountView);
        // Builds row 0, the viewer's row, from the grid's adapter to reach its delete button;
        // confirming the alert deletes that account and leaves the admin's.
        View row = grid.getAdapter().getView(0, null, grid);
        row.findViewById(R.id.buttonDeleteAccount).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(account("viewer"));
        assertTrue(account("admin") != null);
    }

    @Test
    public void aViewerSeesNoAccountList() {
        MainActivity activity = logIn("viewer", "pw2");
        // A viewer's grid gets no adapter at all, but the viewer's own profile is still shown.
        assertNull(((GridView) activity.findViewById(R.id.listAccountView)).getAdapter());
        assertEquals("Vic Viewer", text(activity, R.id.tvShowAccountName));
    }
}
