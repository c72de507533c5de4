/*
 * Checks a set of runtime permissions for an activity, asks the system for any not yet granted,
 * and reports granted, partly granted or denied through a callback. checkPermissions stores the
 * list, dialog text and request code that onRequestPermissionsResult later needs, so the activity
 * must forward its permission results to that method after calling checkPermissions. When some
 * refused permissions can still be asked again, a dialog offers to retry or give up. Below Android
 * 6 everything counts as granted at once.
 */
package br.com.cymeto.radio.radio012news.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.cymeto.radio.radio012news.R;
import br.com.cymeto.radio.radio012news.interfaces.PermissionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//permission utils
public class PermissionUtils {
    //Context, current activity and result callback.
    private final Context context;
    private final Activity current_activity;
    private final PermissionCallback permissionResultCallback;

    //Permission state
    private ArrayList<String> permission_list = new ArrayList<>();
    /**
     * Permissions found missing by the last check; results are matched against this list, not
     * against the names in the result arrays.
     */
    private ArrayList<String> listPermissionsNeeded = new ArrayList<>();
    private String dialog_content = "";
    private int req_code;

    //Constructor with 2 args
    public PermissionUtils(Context context, Activity current_activity){
        this.context = context;
        this.current_activity = current_activity;
        // The context must implement PermissionCallback, or this cast throws ClassCastException
        // during construction.
        permissionResultCallback = (PermissionCallback) context;
    }

    //Verify all permission passed.
    public void checkPermissions(ArrayList<String> permission_list, String dialog_content, int req_code){
        this.permission_list = permission_list;
        this.dialog_content = dialog_content;
        this.req_code = req_code;

        //Se a versao do Android formar 6(Marshmallow) ou acima
        if (Util.isMarshmallowOrMore()){
            // The granted callback fires here only when nothing is missing; otherwise the answer
            // arrives later through onRequestPermissionsResult.
            if (checkAndRequestPermissions(permission_list, req_code)){
                permissionResultCallback.PermissionGranted();
            }
            //se versao do Android for inferior a 6(marshmallow)
        }else {
            permissionResultCallback.PermissionGranted();
        }
    }

    /**
     * Check and Reqquest permission
     *
     * @param permissions list contain two or more permission.
     * @param Request_Code request code passed to the permission request
     * @return true if already permission granted
     */
    private boolean checkAndRequestPermissions(ArrayList<String> permissions, int Request_Code){
        // An empty list sends no request and counts as fully granted.
        if (permissions.size() > 0){
            listPermissionsNeeded = new ArrayList<>();
            for (int i=0; i < permissions.size(); i++){
                int hasPermission = ContextCompat.checkSelfPermission(current_activity, permissions.get(i));
                if (hasPermission != PackageManager.PERMISSION_GRANTED){
                    listPermissionsNeeded.add(permissions.get(i));
                }
            }
            if (!listPermissionsNeeded.isEmpty()){
                ActivityCompat.requestPermissions(current_activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), Request_Code);
                return false;
            }
        }
        return true;
    }

    /**
     * Call from your Activity Results
     */
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults){
        // Results with another request code are ignored, and an empty grantResults array produces
        // no callback.
        if (requestCode == req_code){
            if (grantResults.length > 0){
                // Maps each returned permission to its grant code so each missing permission can
                // be looked up by name.
                Map<String, Integer> perms = new HashMap<>();

                for (int i=0; i < permissions.length; i++){
                    perms.put(permissions[i], grantResults[i]);
                }

                final ArrayList<String> pending_permissions = new ArrayList<>();
                int denied = 0;

                for (int i =0; i < listPermissionsNeeded.size(); i++){
                    if (perms.get(listPermissionsNeeded.get(i)) != PackageManager.PERMISSION_GRANTED){
                        denied++;
                        // Only refusals the system would still explain, meaning not marked as
                        // never ask again, become pending and bring up the dialog.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(current_activity,listPermissionsNeeded.get(i))){
                            pending_permissions.add(listPermissionsNeeded.get(i));
                        }
                    }
                }

                if (pending_permissions.size() > 0){
                    showMessageOKCancel(dialog_content,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Retrying runs the whole check again, which requests
                                            // only the permissions still missing.
                                            checkPermissions(permission_list, dialog_content,req_code);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            // Giving up reports denied only when every requested
                                            // permission is pending. With three requested and one
                                            // pending the result is partial; with three pending it
                                            // is denied.
                                            if (permission_list.size() == pending_permissions.size()){
                                                permissionResultCallback.PermissionDenied();
                                            }else{
                                                permissionResultCallback.PartialPermissionGranted();
                                            }
                                            break;
                                    }
                                }
                            });
                }else if (denied == 0){
                    permissionResultCallback.PermissionGranted();
                }else if (denied == permission_list.size()){
                    permissionResultCallback.PermissionDenied();
                }else {
                    permissionResultCallback.PartialPermissionGranted();
                }
            }
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by the which value.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(current_activity)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.s_dialog_ok), okListener)
                .setNegativeButton(context.getString(R.string.s_bt_cancel), okListener)
                .create()
                .show();
    }
}
