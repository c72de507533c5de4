/*
 * Shows one app-styled alert dialog at a time through static helpers that fill in the title,
 * message and a single button. Any dialog this class showed before is dismissed first, and the
 * last one shown is kept in a shared static field until it goes away.
 */
package br.com.cymeto.radio.radio012news.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import br.com.cymeto.radio.radio012news.R;

public abstract class AlertDialogManager {

    /**
     * The only dialog this class treats as on screen; it is set back to null once that dialog is
     * dismissed.
     */
    private static AlertDialog mDialog;

    public static void showDialog(Context context, String title, String message, String titleButton){
        // With no listener the button just closes the dialog, and the dialog is cancelable.
        createAndShowDialog(context, title, message, titleButton, true, null, R.style.AppThemeDialog);
    }

    /**
     * The message is a string resource id; the title and button label always come from fixed
     * resources.
     */
    public static void showDialog(Context context, int message, boolean cancelable, DialogInterface.OnClickListener li) {
        createAndShowDialog(
            context,
            context.getString(R.string.s_dialog_title),
            context.getString(message),
            context.getString(R.string.s_dialog_ok),
            cancelable,
            li,
            R.style.AppThemeDialog
        );
    }

    private static void createAndShowDialog(Context context, String title,
                                     String message, String titleButton,
                                     boolean cancelable, DialogInterface.OnClickListener li, int style) {
        //verifica se o dialogo esta sendo exibido na tela e remove o dialogo
        if (mDialog!=null && mDialog.isShowing()){
            mDialog.dismiss();
        }

        //cria o builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context, style);

        //exibe titulo na barra de dialogo
        if (title != null){
            builder.setTitle(title);
        }

        builder.setMessage(message);
        // The only button is placed as the negative button.
        builder.setNegativeButton(titleButton, li);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dismiss callback of a dialog from an earlier call may arrive after mDialog
                // already holds a newer one, so only the matching dialog clears the field.
                if (mDialog == dialog) {
                    mDialog = null;
                }
            }
        });
        builder.setCancelable(cancelable);

        mDialog = builder.create();
        mDialog.show();
    }
}
