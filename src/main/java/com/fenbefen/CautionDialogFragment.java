/*
 * Shows a confirmation dialog before deleting every tweet of the last stored user. Confirming
 * posts an ongoing notification and starts DestroyAllRequest with the same notification builder,
 * so the task keeps rewriting that notification. Cancelling just closes the dialog.
 */
package com.fenbefen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NotificationCompat;

/**
 * 注意喚起ダイアログフラグメント
 * <p>
 * すべてのツイートを削除することの注意喚起を行う。
 * OKならTwitterにアクセスし、すべてのツイートを削除する。
 */
public class CautionDialogFragment extends DialogFragment {

    /**
     * ダイアログを生成
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // 注意喚起を表示
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.caution_dialog_title));
        builder.setMessage(getString(R.string.caution_dialog_message));
        builder.setPositiveButton(getString(R.string.caution_dialog_positive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Notification（通知）の初期化
                NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity());
                builder.setTicker(getString(R.string.delete_notification_ticker));
                builder.setSmallIcon(R.drawable.ic_stat_fenbefen);
                builder.setContentTitle(getString(R.string.delete_notification_title));
                builder.setContentText(getString(R.string.delete_notification_text));
                // Ongoing keeps the notification from being swiped away while deletion runs. The
                // task clears this flag when it ends.
                builder.setOngoing(true);
                // Tag "fenbefen" with id 0 is the same slot that DestroyAllRequest updates.
                // Progress and completion therefore replace this notification instead of adding
                // new ones.
                Notification notification = builder.build();
                ((NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).notify("fenbefen",0,notification);

                // 全てのツイートを削除する
                DestroyAllRequest request = new DestroyAllRequest(getActivity(), builder);
                // execute returns at once and the deletion runs on a background thread, so the
                // dialog closes without waiting for it.
                request.execute();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.caution_dialog_negative), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }
}
