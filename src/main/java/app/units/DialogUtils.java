/*
 * Static helpers that show a dismissible alert with one OK button, show a cancelable list dialog
 * that passes item taps to the caller's listener, and start an activity by class with an explicit
 * intent. None of them keeps any state between calls.
 */
package app.units;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public abstract class DialogUtils extends AppCompatActivity {

    public static void showAlert(final Context context, final String title, final String message) {
        // The OK listener is empty because an AlertDialog button dismisses the dialog on its own.
        // Since the dialog is cancelable, the back key also closes it.
        new AlertDialog.Builder(context).setMessage(message).setTitle(title).setCancelable(true).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        }).show();
    }

    public static void showListDialog(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        Dialog dialog = new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).create();
        // Touching outside the dialog or pressing back closes the list without calling the
        // listener for any item.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void openActivity(Activity activity, Class<?> activityClass) {
        activity.startActivity(new Intent(activity, activityClass));
    }
}
