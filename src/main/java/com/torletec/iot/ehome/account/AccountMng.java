/*
 * Shows the signed-in account's profile and, for admin users, the list of accounts in the same
 * home. It also offers dialogs to edit the profile, change the password and (admin only) add a
 * viewer account. Everything reads one preferences object that onStart loads, so onStart must run
 * before the menu, the dialogs or the list loader. Each dialog checks its input locally, builds a
 * JSON object and passes it to an AccountUtility task started with execute. The static
 * ShowAccountList first checks the network, then starts the list task with a spinner.
 */
package com.torletec.iot.ehome.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.MainActivity;
import com.torletec.iot.ehome.MenuText;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * A Fragment that declares its own options menu. Its UI comes from account_layout plus three
 * dialog layouts, and its labels come from per-language string arrays.
 */
public class AccountMng extends Fragment {
    /**
     * Header labels filled from preferences in onStart. The name, email and phone labels are also
     * passed to the profile-edit task.
     */
    private TextView tvShowAccountID, tvShowAccountName, tvShowAccountType,  tvShowAccountEmail, tvShowAccountPhone;
    /**
     * Read-only labels inside the dialogs. Their text is copied from preferences when a dialog
     * opens and read back into the JSON on submit, so the user cannot change those fields.
     */
    private TextView tvAddUserHomeID, tvEditPWDAccountID, tvEditPWDUserHomeID, tvEditAccountID, tvEditPWD,
            tvEditUserHomeID, tvEditUserType;
    /**
     * Input fields of the add-account dialog, looked up again each time that dialog is built.
     */
    private EditText txtAddUserID, txtAddUserPWD, txtAddEmail, txtAddUserName, txtAddPhone;
    /**
     * Input fields of the profile and password dialogs, reassigned each time one of those dialogs
     * opens.
     */
    private EditText txtEditUserNewPWD, txtEditUserOldPWD, txtEditEmail, txtEditUserName, txtEditPhone;
    /**
     * Grid of accounts; the list task fills it and it is cleared before each reload.
     */
    private GridView listAccountView;
    private SwipeRefreshLayout refreshAccountLayout;
    /**
     * Loaded in onStart from the private "ECSeHome" file. Every menu, dialog and list call reads
     * language index, ids and user type from it.
     */
    private SharedPreferences spSetting;
    private Handler handlerShowLis1, handlerShowLis2;
    private HandlerThread mThread;
    /**
     * One field shared by all three dialogs. Click listeners read it when clicked, so each button
     * dismisses whichever dialog was created most recently.
     */
    private Dialog dialog;
    private View view;
    /**
     * Reloads the list through ShowAccountList, which shows a progress dialog and first checks the
     * network.
     */
    private Runnable Call_ShowList1 = new Runnable() {
        @Override
        public void run() {
            ShowAccountList(getView(), getActivity(), listAccountView, spSetting.getString("ECSHomeID", ""), spSetting.getString("ECSUserID", ""), spSetting);
        }
    };
    /**
     * Loads the list directly with no progress dialog, passing the swipe layout instead and only
     * the home id and user id as task arguments.
     */
    private Runnable Call_ShowList2 = new Runnable() {
        @Override
        public void run() {
            new AccountUtility.RESTful_AccountList(getView(), getActivity(), null, listAccountView, refreshAccountLayout, spSetting).execute(
                    spSetting.getString("ECSHomeID", ""), spSetting.getString("ECSUserID", ""));
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework never calls onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching (the container adds it). It is kept in a field so the "No
        // permission" message has a view to anchor to.
        view = inflater.inflate(R.layout.account_layout, container, false);
        return view;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Only an "admin" user type gets the menu with the add-account item. Any other value,
        // including the empty default, gets the view menu with just the two edit items.
        if (spSetting.getString("ECSUserType", "").equals("admin")) {
            getActivity().getMenuInflater().inflate(R.menu.account_menu, menu);
            MenuItem account_edit = menu.findItem(R.id.account_edit);
            // ECSLanID picks the language column in each label array; it defaults to 0 when not
            // set.
            account_edit.setTitle(MenuText.Edit[spSetting.getInt("ECSLanID", 0)]);
            MenuItem account_editPWD = menu.findItem(R.id.account_editPWD);
            account_editPWD.setTitle(MenuText.Edit_PWD[spSetting.getInt("ECSLanID", 0)]);
            MenuItem account_new = menu.findItem(R.id.account_new);
            account_new.setTitle(MenuText.New[spSetting.getInt("ECSLanID", 0)]);
        }
        else {
            getActivity().getMenuInflater().inflate(R.menu.account_view_menu, menu);
            MenuItem account_edit_view = menu.findItem(R.id.account_edit_view);
            account_edit_view.setTitle(MenuText.Edit[spSetting.getInt("ECSLanID", 0)]);
            MenuItem account_editPWD_view = menu.findItem(R.id.account_editPWD_view);
            account_editPWD_view.setTitle(MenuText.Edit_PWD[spSetting.getInt("ECSLanID", 0)]);
        }
    }

    private void AccountEdit()
    {
        // Builds and shows the profile dialog. The id, password, home id and user type are copied
        // into read-only labels; only name, phone and email can be typed.
        dialog = new Dialog(getActivity(), R.style.ECSDialog);
        dialog.setContentView(R.layout.account_edit);
        TextView account_edit_data = (TextView)dialog.findViewById(R.id.account_edit_data);
        account_edit_data.setText(ApkInfo.account_edit[spSetting.getInt("ECSLanID", 0)]);
        TextView tvEditUserID = (TextView) dialog.findViewById(R.id.tvEditUserID);
        tvEditUserID.setText(ApkInfo.login_AccountID[spSetting.getInt("ECSLanID", 0)]);
        TextView tvEditUserName = (TextView) dialog.findViewById(R.id.tvEditUserName);
        tvEditUserName.setText(ApkInfo.login_UserName[spSetting.getInt("ECSLanID", 0)]);
        TextView tvEditPhone = (TextView) dialog.findViewById(R.id.tvEditPhone);
        tvEditPhone.setText(ApkInfo.login_Phone[spSetting.getInt("ECSLanID", 0)]);
        TextView tvEditEmail = (TextView) dialog.findViewById(R.id.tvEditEmail);
        tvEditEmail.setText(ApkInfo.login_Email[spSetting.getInt("ECSLanID", 0)]);
        //EditText
        txtEditUserName = (EditText) dialog.findViewById(R.id.txtEditUserName);
        txtEditUserName.setHint(ApkInfo.login_UN_Hint[spSetting.getInt("ECSLanID", 0)]);
        txtEditPhone = (EditText) dialog.findViewById(R.id.txtEditPhone);
        txtEditPhone.setHint(ApkInfo.login_Phone_Hint[spSetting.getInt("ECSLanID", 0)]);
        txtEditEmail = (EditText) dialog.findViewById(R.id.txtEditEmail);
        txtEditEmail.setHint(ApkInfo.login_EMAIL_Hint[spSetting.getInt("ECSLanID", 0)]);
        tvEditAccountID = (TextView) dialog.findViewById(R.id.tvEditAccountID);
        tvEditPWD = (TextView) dialog.findViewById(R.id.tvEditPWD);
        tvEditUserHomeID = (TextView) dialog.findViewById(R.id.tvEditUserHomeID);
        tvEditUserType = (TextView) dialog.findViewById(R.id.tvEditUserType);
        // The stored password is copied into the dialog so the update request can resend it
        // unchanged.
        tvEditAccountID.setText(spSetting.getString("ECSUserID", ""));
        tvEditPWD.setText(spSetting.getString("ECSUserPWD", ""));
        txtEditUserName.setText(spSetting.getString("ECSUserName", ""));
        txtEditPhone.setText(spSetting.getString("ECSUserPhone", ""));
        txtEditEmail.setText(spSetting.getString("ECSUserEmail", ""));
        tvEditUserHomeID.setText(spSetting.getString("ECSHomeID", ""));
        tvEditUserType.setText(spSetting.getString("ECSUserType", ""));
        Button buttonEditUserCancel = (Button) dialog.findViewById(R.id.buttonEditUserCancel);
        buttonEditUserCancel.setText(ApkInfo.action_cancel[spSetting.getInt("ECSLanID", 0)]);
        buttonEditUserCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button buttonEditUserData = (Button) dialog.findViewById(R.id.buttonEditUserData);
        buttonEditUserData.setText(ApkInfo.action_edit[spSetting.getInt("ECSLanID", 0)]);
        buttonEditUserData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limits count encoded bytes rather than characters, so multi-byte text reaches a
                // limit sooner. In UTF-8, for example, ten CJK characters are 30 bytes. Only the
                // first field over its limit is reported.
                if (txtEditUserName.getText().toString().getBytes().length>ApkInfo.OTHERS_LIMIT_LENGTH1) {
                    Snackbar.make(v, ApkInfo.login_UserName[spSetting.getInt("ECSLanID", 0)]+ApkInfo.LENGTH_CONDITION[spSetting.getInt("ECSLanID", 0)]+ApkInfo.OTHERS_LIMIT_LENGTH1, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else if (txtEditEmail.getText().toString().getBytes().length>ApkInfo.OTHERS_LIMIT_LENGTH1) {
                    Snackbar.make(v, ApkInfo.login_Email[spSetting.getInt("ECSLanID", 0)]+ApkInfo.LENGTH_CONDITION[spSetting.getInt("ECSLanID", 0)]+ApkInfo.OTHERS_LIMIT_LENGTH1, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else if (txtEditPhone.getText().toString().getBytes().length>ApkInfo.OTHERS_LIMIT_LENGTH2) {
                    Snackbar.make(v, ApkInfo.login_Phone[spSetting.getInt("ECSLanID", 0)]+ApkInfo.LENGTH_CONDITION[spSetting.getInt("ECSLanID", 0)]+ApkInfo.OTHERS_LIMIT_LENGTH2, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    // Reached only when all three length checks pass. Empty name, phone or email
                    // are allowed here.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.accumulate("userId", tvEditAccountID.getText().toString());
                        jsonObject.accumulate("password", tvEditPWD.getText().toString());
                        jsonObject.accumulate("homeId", tvEditUserHomeID.getText().toString());
                        jsonObject.accumulate("email", txtEditEmail.getText().toString());
                        jsonObject.accumulate("fullName", txtEditUserName.getText().toString());
                        jsonObject.accumulate("userType", tvEditUserType.getText().toString());
                        jsonObject.accumulate("phoneNo", txtEditPhone.getText().toString());
                        jsonObject.accumulate("accountType", "Ehome");
                        // "0" marks a profile update; the password dialog sends the same kind of
                        // request with "1" and a newpassword key.
                        jsonObject.accumulate("updatePwd", "0");
                        // A new formatter per click. It uses the default time zone and a 24-hour
                        // clock.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        jsonObject.accumulate("date", sdf.format(new Date()));
                    }catch (Exception e) {
                    }
                    // The task runs asynchronously with three empty arguments, and the dialog
                    // closes right away without waiting for the result.
                    new AccountUtility.RESTful_EditUser(getView(), getActivity(), jsonObject, tvShowAccountName, tvShowAccountEmail, tvShowAccountPhone).execute("", "", "");
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void AccountEditPWD()
    {
        // Builds and shows the password dialog. It sends the user id and home id from preferences,
        // plus the typed old and new passwords.
        dialog = new Dialog(getActivity(), R.style.ECSDialog);
        dialog.setContentView(R.layout.account_pwd);
        TextView account_change_pwd = (TextView)dialog.findViewById(R.id.account_change_pwd);
        account_change_pwd.setText(ApkInfo.account_editPWD[spSetting.getInt("ECSLanID", 0)]);
        TextView tvEditPWDUserID = (TextView) dialog.findViewById(R.id.tvEditPWDUserID);
        tvEditPWDUserID.setText(ApkInfo.login_AccountID[spSetting.getInt("ECSLanID", 0)]);
        TextView tvEditUserOldPWD = (TextView) dialog.findViewById(R.id.tvEditUserOldPWD);
        tvEditUserOldPWD.setText(ApkInfo.login_oldPWD[spSetting.getInt("ECSLanID", 0)]);
        TextView tvEditUserNewPWD = (TextView) dialog.findViewById(R.id.tvEditUserNewPWD);
        tvEditUserNewPWD.setText(ApkInfo.login_newPWD[spSetting.getInt("ECSLanID", 0)]);
        txtEditUserNewPWD = (EditText) dialog.findViewById(R.id.txtEditUserNewPWD);
        txtEditUserNewPWD.setHint(ApkInfo.login_New_PWD_Hint[spSetting.getInt("ECSLanID", 0)]);
        txtEditUserOldPWD = (EditText) dialog.findViewById(R.id.txtEditUserOldPWD);
        txtEditUserOldPWD.setHint(ApkInfo.login_Old_PWD_Hint[spSetting.getInt("ECSLanID", 0)]);
        tvEditPWDAccountID = (TextView) dialog.findViewById(R.id.tvEditPWDAccountID);
        tvEditPWDUserHomeID = (TextView) dialog.findViewById(R.id.tvEditPWDUserHomeID);
        tvEditPWDAccountID.setText(spSetting.getString("ECSUserID", ""));
        tvEditPWDUserHomeID.setText(spSetting.getString("ECSHomeID", ""));
        Button buttonEditUserPWDCancel = (Button) dialog.findViewById(R.id.buttonEditUserPWDCancel);
        buttonEditUserPWDCancel.setText(ApkInfo.action_cancel[spSetting.getInt("ECSLanID", 0)]);
        buttonEditUserPWDCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button buttonEditUserPWD = (Button) dialog.findViewById(R.id.buttonEditUserPWD);
        buttonEditUserPWD.setText(ApkInfo.action_edit[spSetting.getInt("ECSLanID", 0)]);
        buttonEditUserPWD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are rejected if they contain only whitespace. The old password is
                // only checked for being non-empty, while the new one must also pass the character
                // and length checks below.
                if (txtEditUserOldPWD.getText().toString().trim().equals("")) {
                    // Messages here anchor to the fragment's root view, not the clicked button, so
                    // they appear behind the dialog's window.
                    Snackbar.make(getView(), ApkInfo.PASSWORD_EMPTY[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                            .setAction("LoginMessage", null).show();
                } else if (txtEditUserNewPWD.getText().toString().trim().equals("")) {
                    Snackbar.make(getView(), ApkInfo.PASSWORD_EMPTY[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                            .setAction("LoginMessage", null).show();
                } else {
                    // The character test runs on the trimmed text, but the byte length check and
                    // the JSON use the text as typed.
                    if (!Utility.isEngNumeric(txtEditUserNewPWD.getText().toString().trim())) {
                        Snackbar.make(getView(), ApkInfo.PWD_CONDITION[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    } else if (txtEditUserNewPWD.getText().toString().getBytes().length>ApkInfo.OTHERS_LIMIT_LENGTH2) {
                        Snackbar.make(getView(), ApkInfo.login_PWD[spSetting.getInt("ECSLanID", 0)]+ApkInfo.LENGTH_CONDITION[spSetting.getInt("ECSLanID", 0)]+ApkInfo.OTHERS_LIMIT_LENGTH2, Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    } else {

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.accumulate("userId", tvEditPWDAccountID.getText().toString());
                            // The old password goes under "password", the key the profile update
                            // uses for the current password.
                            jsonObject.accumulate("password", txtEditUserOldPWD.getText().toString());
                            jsonObject.accumulate("homeId", tvEditPWDUserHomeID.getText().toString());
                            jsonObject.accumulate("newpassword", txtEditUserNewPWD.getText().toString());
                            jsonObject.accumulate("accountType", "Ehome");
                            jsonObject.accumulate("updatePwd", "1");
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            jsonObject.accumulate("date", sdf.format(new Date()));
                        }catch (Exception e) {
                        }
                        new AccountUtility.RESTful_EditUserPWD(getView(), getActivity(), jsonObject).execute("", "", "");
                        // Only a new password that passed its checks closes the dialog.
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The base call's result is ignored; this method always returns true.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            // account_edit and account_edit_view, and likewise the two password ids, come from the
            // admin and viewer menus and open the same dialogs.
            case R.id.account_edit:
                AccountEdit();
                break;
            case R.id.account_editPWD:
                AccountEditPWD();
                break;
            case R.id.account_new:
                // The add item exists only in the admin menu, but the type is checked again here
                // before any dialog is built.
                if (!spSetting.getString("ECSUserType", "").equals("admin")) {
                    Snackbar.make(view, "No permission", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    // The add dialog is built inline, and its click listener keeps references to
                    // the fields assigned below.
                    dialog = new Dialog(getActivity(), R.style.ECSDialog);
                    dialog.setContentView(R.layout.account_add);
                    TextView add_account_title = (TextView) dialog.findViewById(R.id.add_account_title);
                    add_account_title.setText(ApkInfo.account_new[spSetting.getInt("ECSLanID", 0)]);
                    TextView tvAddHomeID = (TextView) dialog.findViewById(R.id.tvAddHomeID);
                    tvAddHomeID.setText(ApkInfo.login_HomeID[spSetting.getInt("ECSLanID", 0)]);
                    TextView tvAddUserID = (TextView) dialog.findViewById(R.id.tvAddUserID);
                    tvAddUserID.setText(ApkInfo.login_AccountID[spSetting.getInt("ECSLanID", 0)]);
                    TextView tvAddUserPWD = (TextView) dialog.findViewById(R.id.tvAddUserPWD);
                    tvAddUserPWD.setText(ApkInfo.login_PWD[spSetting.getInt("ECSLanID", 0)]);
                    TextView tvAddUserName = (TextView) dialog.findViewById(R.id.tvAddUserName);
                    tvAddUserName.setText(ApkInfo.login_UserName[spSetting.getInt("ECSLanID", 0)]);
                    TextView tvAddPhone = (TextView) dialog.findViewById(R.id.tvAddPhone);
                    tvAddPhone.setText(ApkInfo.login_Phone[spSetting.getInt("ECSLanID", 0)]);
                    TextView tvAddEmail = (TextView) dialog.findViewById(R.id.tvAddEmail);
                    tvAddEmail.setText(ApkInfo.login_Email[spSetting.getInt("ECSLanID", 0)]);
                    //EditText
                    txtAddUserName = (EditText) dialog.findViewById(R.id.txtAddUserName);
                    txtAddUserName.setHint(ApkInfo.login_UN_Hint[spSetting.getInt("ECSLanID", 0)]);
                    txtAddPhone = (EditText) dialog.findViewById(R.id.txtAddPhone);
                    txtAddPhone.setHint(ApkInfo.login_Phone_Hint[spSetting.getInt("ECSLanID", 0)]);
                    txtAddEmail = (EditText) dialog.findViewById(R.id.txtAddEmail);
                    txtAddEmail.setHint(ApkInfo.login_EMAIL_Hint[spSetting.getInt("ECSLanID", 0)]);
                    txtAddUserID = (EditText) dialog.findViewById(R.id.txtAddUserID);
                    txtAddUserID.setHint(ApkInfo.login_AccountID_Hint[spSetting.getInt("ECSLanID", 0)]);
                    txtAddUserPWD = (EditText) dialog.findViewById(R.id.txtAddUserPWD);
                    txtAddUserPWD.setHint(ApkInfo.login_PWD_Hint[spSetting.getInt("ECSLanID", 0)]);
                    // The new account's home id is the signed-in user's home id, shown read-only.
                    tvAddUserHomeID = (TextView) dialog.findViewById(R.id.tvAddUserHomeID);
                    tvAddUserHomeID.setText(spSetting.getString("ECSHomeID", ""));
                    Button buttonAddUserCancel = (Button) dialog.findViewById(R.id.buttonAddUserCancel);
                    buttonAddUserCancel.setText(ApkInfo.action_cancel[spSetting.getInt("ECSLanID", 0)]);
                    buttonAddUserCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    Button buttonAddUserData = (Button) dialog.findViewById(R.id.buttonAddUserData);
                    buttonAddUserData.setText(ApkInfo.action_new[spSetting.getInt("ECSLanID", 0)]);
                    buttonAddUserData.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checks run in a fixed order: first that id, password and name are
                            // not empty, then byte lengths, then character classes and email
                            // format. The first failure shows a message and nothing is sent; email
                            // and phone may be left empty.
                            if (txtAddUserID.getText().toString().trim().equals("")) {
                                Snackbar.make(v, ApkInfo.ACCOUNT_EMPTY[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                                .setAction("LoginMessage", null).show();
                            } else if (txtAddUserPWD.getText().toString().trim().equals("")) {
                                Snackbar.make(v, ApkInfo.PASSWORD_EMPTY[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                                    .setAction("LoginMessage", null).show();
                            } else if (txtAddUserName.getText().toString().trim().equals("")) {
                                Snackbar.make(v, ApkInfo.USERNAME_EMPTY[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                                        .setAction("LoginMessage", null).show();
                            } else if (txtAddUserID.getText().toString().getBytes().length>ApkInfo.ID_LIMIT_LENGTH) {
                                Snackbar.make(v, ApkInfo.login_AccountID[spSetting.getInt("ECSLanID", 0)]+ApkInfo.LENGTH_CONDITION[spSetting.getInt("ECSLanID", 0)]+ApkInfo.ID_LIMIT_LENGTH, Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();    
                            } else if (txtAddUserPWD.getText().toString().getBytes().length>ApkInfo.OTHERS_LIMIT_LENGTH2) {
                                Snackbar.make(v, ApkInfo.login_PWD[spSetting.getInt("ECSLanID", 0)]+ApkInfo.LENGTH_CONDITION[spSetting.getInt("ECSLanID", 0)]+ApkInfo.OTHERS_LIMIT_LENGTH2, Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            } else if (txtAddUserName.getText().toString().getBytes().length>ApkInfo.NAME_LIMIT_LENGTH2) {
                                Snackbar.make(v, ApkInfo.login_UserName[spSetting.getInt("ECSLanID", 0)]+ApkInfo.LENGTH_CONDITION[spSetting.getInt("ECSLanID", 0)]+ApkInfo.NAME_LIMIT_LENGTH2, Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();    
                            } else if (txtAddEmail.getText().toString().getBytes().length>ApkInfo.OTHERS_LIMIT_LENGTH1) {
                                Snackbar.make(v, ApkInfo.login_Email[spSetting.getInt("ECSLanID", 0)]+ApkInfo.LENGTH_CONDITION[spSetting.getInt("ECSLanID", 0)]+ApkInfo.OTHERS_LIMIT_LENGTH1, Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();    
                            } else if (txtAddPhone.getText().toString().getBytes().length>ApkInfo.OTHERS_LIMIT_LENGTH2) {
                                Snackbar.make(v, ApkInfo.login_Phone[spSetting.getInt("ECSLanID", 0)]+ApkInfo.LENGTH_CONDITION[spSetting.getInt("ECSLanID", 0)]+ApkInfo.OTHERS_LIMIT_LENGTH2, Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            } else {    
                                // Stays true unless one of the format checks below fails; only
                                // then is the request sent.
                                boolean blresult=true;
                                if (!Utility.isEngNumeric(txtAddUserID.getText().toString().trim())) {
                                    Snackbar.make(v, ApkInfo.ACCOUNT_CONDITION[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                                    blresult=false;
                                } else if (!Utility.isEngNumeric(txtAddUserPWD.getText().toString().trim())) { 
                                    Snackbar.make(v, ApkInfo.PWD_CONDITION[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                                    blresult=false;
                                } else  if (!txtAddEmail.getText().toString().trim().equals("") && !Linkify.addLinks(txtAddEmail.getText(), Linkify.EMAIL_ADDRESSES)) {
                                    Snackbar.make(v, ApkInfo.EMAIL_ERROR[spSetting.getInt("ECSLanID", 0)], Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show();
                                    blresult=false; 
                                }
                                if (blresult) {
                                    // The spinner is passed to the registration task and not
                                    // dismissed here. It cannot be closed by touching outside it.
                                    ProgressDialog pBar = new ProgressDialog(getActivity());
                                    pBar.setMessage(ApkInfo.UPDATE_DATA[spSetting.getInt("ECSLanID", 0)]);
                                    pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    pBar.setCanceledOnTouchOutside(false);
                                    pBar.show();

                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.accumulate("userId", txtAddUserID.getText().toString());
                                        jsonObject.accumulate("password", txtAddUserPWD.getText().toString());
                                        jsonObject.accumulate("homeId", tvAddUserHomeID.getText().toString());
                                        jsonObject.accumulate("email", txtAddEmail.getText().toString());
                                        jsonObject.accumulate("fullName", txtAddUserName.getText().toString());
                                        // New accounts are always created with type "viewer",
                                        // whatever the admin enters.
                                        jsonObject.accumulate("userType", "viewer");
                                        jsonObject.accumulate("phoneNo", txtAddPhone.getText().toString());
                                        jsonObject.accumulate("accountType", "Ehome");
                                        // insertType "1" is sent with the new account data. The
                                        // task also gets "1" as its first argument, along with the
                                        // admin's home and user ids and the grid to refresh.
                                        jsonObject.accumulate("insertType", "1");
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        jsonObject.accumulate("date", sdf.format(new Date()));
                                    } catch (Exception e) {
                                    }
                                    new AccountUtility.RESTful_RegistryAccount(getView(), getActivity(), jsonObject, pBar, listAccountView).execute("1", spSetting.getString("ECSHomeID", ""), spSetting.getString("ECSUserID", ""));
                                    // The dialog closes as soon as the request starts. A failing
                                    // format check leaves it open for correction.
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.account_edit_view :
                AccountEdit();
                break;
            case R.id.account_editPWD_view :
                AccountEditPWD();
                break;
            default:
                break;
        }
        // Returns true for every item, including unknown ids, so the menu event goes no further.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // All account data comes from the private "ECSeHome" preferences file, the same file
        // the menu and dialogs read. It is loaded before the network check, so the menu has it
        // offline too. When the check fails, the view fields keep their earlier values, which are
        // null on the first start.
        spSetting = getActivity().getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
        // getView() is non-null here because onCreateView has already run. Any status other than
        // "OK" is shown as the message text itself.
        String NETSTATUS = Utility.getNetState(getView().getContext());
        if (!NETSTATUS.equals("OK"))
        {
            Snackbar.make(getView(), NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }  else {
            // When the saved home id check fails, the user is sent back to MainActivity instead of
            // being shown the account data.
            if (Utility.homeID_Check(spSetting))
            {
                // These lookups search the activity's whole hierarchy, which includes this
                // fragment's inflated layout once it is attached.
                tvShowAccountName = (TextView) getActivity().findViewById(R.id.tvShowAccountName);
                tvShowAccountType = (TextView) getActivity().findViewById(R.id.tvShowAccountType)   ;
                tvShowAccountID = (TextView) getActivity().findViewById(R.id.tvShowAccountID);
                tvShowAccountEmail = (TextView) getActivity().findViewById(R.id.tvShowAccountEmail);
                tvShowAccountPhone = (TextView) getActivity().findViewById(R.id.tvShowAccountPhone);
                listAccountView = (GridView) getActivity().findViewById(R.id.listAccountView);
                tvShowAccountName.setText(spSetting.getString("ECSUserName", ""));
                tvShowAccountID.setText(spSetting.getString("ECSUserID", ""));
                tvShowAccountEmail.setText(spSetting.getString("ECSUserEmail", ""));
                tvShowAccountType.setText(spSetting.getString("ECSUserType", ""));
                tvShowAccountPhone.setText(spSetting.getString("ECSUserPhone", ""));

                refreshAccountLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.refreshAccountLayout);
                // Admins get their list loaded at once. The swipe gesture then turns off its own
                // indicator right away and reloads through ShowAccountList, which shows its
                // progress dialog instead.
                if (spSetting.getString("ECSUserType", "").equals("admin")) {
                    listAccountView.setAdapter(null);
                    ShowAccountList(getView(), getActivity(), listAccountView, spSetting.getString("ECSHomeID", ""), spSetting.getString("ECSUserID", ""), spSetting);
                    refreshAccountLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            refreshAccountLayout.setRefreshing(false);
                            ShowAccountList(getView(), getActivity(), listAccountView, spSetting.getString("ECSHomeID", ""), spSetting.getString("ECSUserID", ""), spSetting);
                        }
                    });
                } else {
                    // Non-admins have no list; swiping only clears the indicator, which would
                    // otherwise keep spinning.
                    refreshAccountLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            refreshAccountLayout.setRefreshing(false);
                        }
                    });
                }
            } else {
                Intent intent;
                intent = new Intent(getActivity(), MainActivity.class);
                // CLEAR_TOP removes activities above an existing MainActivity in the task, and
                // finishing the host activity keeps it from being returned to.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        }
    }

    /**
     * Static, so it gets everything (view, activity, grid, ids, preferences) as parameters and
     * keeps no fragment state. With no network it only shows the status message and leaves the
     * grid unchanged.
     */
    public static void ShowAccountList(View view, Activity activity, GridView lv, String HomeID, String UserID, SharedPreferences sp)
    {
        String NETSTATUS = Utility.getNetState(view.getContext());
        if (!NETSTATUS.equals("OK"))
        {
            Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }  else {
            // The grid is emptied before the request, so it stays empty until the task delivers a
            // result.
            lv.setAdapter(null);
            // The spinner's message comes from the language index in the passed preferences. Like
            // the add-account spinner, it goes to the task without being dismissed here.
            ProgressDialog pBar = new ProgressDialog(activity);
            pBar.setMessage(ApkInfo.ACCOUNT_LIST_PROCESS[sp.getInt("ECSLanID", 0)]);
            pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pBar.setCanceledOnTouchOutside(false);
            pBar.show();
            // This call passes a progress dialog and no swipe layout, plus an empty third argument
            // after the home and user ids.
            new AccountUtility.RESTful_AccountList(view, activity, pBar, lv, null, sp).execute(HomeID, UserID, "");
        }
    }

    /**
     * Cancels any pending posts of the two list runnables and stops the background thread. Each is
     * checked for null first, so a field never set is skipped.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (handlerShowLis1 != null) {
            handlerShowLis1.removeCallbacks(Call_ShowList1);
        }
            
        if (handlerShowLis2 != null)
            handlerShowLis2.removeCallbacks(Call_ShowList2);
        
        if (mThread != null) {
            // quit stops the thread's looper from handling further messages, and interrupt also
            // wakes the thread if it is blocked.
            mThread.quit();
            mThread.interrupt();
        }    
    }

}
