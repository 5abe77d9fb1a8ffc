/*
 * Binds a list of user-account rows, each a map of field values, to views for a GridView, and lets
 * an admin delete a user from a row. The constructor copies parallel key and view-ID arrays, so
 * key i fills the view with ID i. getView reuses row views through a tagged holder and gives the
 * delete button a listener. That listener checks the network, reads the ID and name shown on its
 * row, asks for confirmation and then starts the delete request task. User type, language index,
 * home ID and user ID all come from the ECSeHome preferences file.
 */
package com.torletec.iot.ehome.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;
import com.torletec.iot.ehome.common.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountBtnAdapter extends BaseAdapter {
    /**
     * Rows to display, each mapping keys from keyString to field values; the adapter only reads
     * this list, kept by reference.
     */
    private ArrayList<HashMap<String, Object>> mAppList;
    private Context mContext;
    private Activity mActivity;
    private LayoutInflater mInflater;
    /**
     * keyString[i] names the map field shown in the view whose ID is valueViewID[i]; both need at
     * least six entries because getView reads index 5.
     */
    private String[] keyString;
    private int[] valueViewID;
    private SharedPreferences spSetting;
    /**
     * Holder of whichever row getView bound last; it is overwritten on every call, so it does not
     * identify the row a listener was created for.
     */
    private ItemView itemView;
    /**
     * Root view used as the Snackbar anchor, the network-check context and the delete task's view.
     */
    private View view;
    private GridView listView;

    /**
     * View holder stored as the row view's tag so recycled rows skip the findViewById lookups.
     */
    private class ItemView {
        TextView UserID;
        TextView UserType;
        TextView UserName;
        TextView UserEmail;
        TextView UserPhoneNo;
        ImageButton UserDelete;
    }

    /**
     * from and to are copied into fresh arrays, so later changes to the caller's arrays do not
     * reach the adapter.
     */
    public AccountBtnAdapter(Activity activity, Context context, View rootView, GridView gridView, ArrayList<HashMap<String, Object>> appList, int resource, String[] from, int[] to) {
        mAppList = appList;
        mContext = context;
        mActivity = activity;
        view = rootView;
        listView = gridView;
        spSetting = mActivity.getSharedPreferences("ECSeHome", Context.MODE_PRIVATE);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        keyString = new String[from.length];
        valueViewID = new int[to.length];
        System.arraycopy(from, 0, keyString, 0, from.length);
        System.arraycopy(to, 0, valueViewID, 0, to.length);
    }

    @Override
    public int getCount() {
        return mAppList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder as a tag; only a freshly inflated row looks
        // its views up.
        if (convertView != null) {
            itemView = (ItemView) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.account_data, null);
            itemView = new ItemView();

            // Slot order of the to array: 0 ID, 1 type, 2 name, 3 email, 4 delete button, 5 phone
            // number.
            itemView.UserID = (TextView) convertView.findViewById(valueViewID[0]);
            itemView.UserType = (TextView) convertView.findViewById(valueViewID[1]);
            itemView.UserName = (TextView) convertView.findViewById(valueViewID[2]);
            itemView.UserEmail = (TextView) convertView.findViewById(valueViewID[3]);
            itemView.UserDelete = (ImageButton) convertView.findViewById(valueViewID[4]);
            itemView.UserPhoneNo = (TextView) convertView.findViewById(valueViewID[5]);
            convertView.setTag(itemView);
        }

        HashMap<String, Object> appInfo = mAppList.get(position);
        // A null map leaves a recycled row showing the content of the row it last displayed.
        if (appInfo != null) {
            String userID = (String) appInfo.get(keyString[0]);
            String usertype = (String) appInfo.get(keyString[1]);
            String username = (String) appInfo.get(keyString[2]);
            String userEmail = (String) appInfo.get(keyString[3]);
            // The value under keyString[4] must be an Integer; a missing value fails with a
            // NullPointerException when unboxed.
            int btID = (Integer) appInfo.get(keyString[4]);

            itemView.UserID.setText(userID);
            itemView.UserType.setText(usertype);
            itemView.UserName.setText(username);
            itemView.UserEmail.setText(userEmail);
            itemView.UserPhoneNo.setText((String) appInfo.get(keyString[5]));
            // The delete button shows only when the stored user type is exactly "admin"; a missing
            // setting reads as empty and hides it.
            if (!spSetting.getString("ECSUserType", "").equals("admin")) {
                itemView.UserDelete.setVisibility(View.GONE);
            } else {
                itemView.UserDelete.setVisibility(View.VISIBLE);
                itemView.UserDelete.setBackgroundDrawable(itemView.UserDelete.getResources().getDrawable(R.drawable.i_delete2));
                // Each bind sets a new listener holding this row's position and view, replacing
                // whatever listener a recycled row had.
                itemView.UserDelete.setOnClickListener(new Button_Click(position, convertView));
            }
        }
        return convertView;
    }

    /**
     * Click handler for one row's delete button; it takes the user to delete from the row view it
     * was given, not from the list of maps.
     */
    class Button_Click implements View.OnClickListener {
        private int position;
        private View cView;

        Button_Click(int pos, View v) {
            position = pos;
            cView = v;
        }

        private TextView tvUserName;
        private TextView tvUserID;
        private EditText txtEditGWName;
        private Dialog dialog;

        public void onClick(View v) {
            int vid = v.getId();
            String NETSTATUS;
            // Utility.getNetState returns "OK" when the network can be used; any other value
            // becomes the Snackbar text and nothing is deleted.
            NETSTATUS = Utility.getNetState(view.getContext());
            if (!NETSTATUS.equals("OK")) {
                Snackbar.make(view, NETSTATUS, Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else {
                // Compares against the delete button ID from the last-bound holder; every row
                // inflates the same layout, so the ID matches for any row's button.
                if (vid == itemView.UserDelete.getId()) {
                    // Reads the ID and name from the row's text views, so the dialog and the
                    // request both use what the row displays.
                    tvUserName = (TextView) cView.findViewById(R.id.tvShowUserName);
                    tvUserID = (TextView) cView.findViewById(R.id.tvShowUserID);

                    // Dialog texts come from ApkInfo arrays indexed by the stored ECSLanID, which
                    // is 0 when unset.
                    new AlertDialog.Builder(mActivity)
                            .setIcon(R.drawable.delete3)
                            .setTitle(ApkInfo.DELETE_TITLE[spSetting.getInt("ECSLanID", 0)])
                            .setMessage(ApkInfo.DELETE_USER_MSG[spSetting.getInt("ECSLanID", 0)] + tvUserID.getText().toString() + " " + tvUserName.getText().toString() + " ?")
                            .setPositiveButton(ApkInfo.YES[spSetting.getInt("ECSLanID", 0)],
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Arguments in order: home ID, acting user ID, then
                                            // the ID of the user to delete.
                                            new AccountUtility.RESTful_DeleteUser(view, mActivity, listView, spSetting).execute(spSetting.getString("ECSHomeID", ""), spSetting.getString("ECSUserID", ""), tvUserID.getText().toString());

                                        }
                                    }).setNegativeButton(ApkInfo.NO[spSetting.getInt("ECSLanID", 0)], null).show();
                }
            }
        }
    }
}
