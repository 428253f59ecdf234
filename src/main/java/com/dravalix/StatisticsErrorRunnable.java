/*
 * Shows an "Error" dialog on sContext saying not all statistics interfaces were called, so channel
 * review will fail. Ok only closes the dialog.
 */
package com.dravalix;

import android.app.AlertDialog;
import android.content.DialogInterface;

class StatisticsErrorRunnable implements Runnable {
    @Override
    public void run() {
        new AlertDialog.Builder(PlatformInterface.sContext).setTitle("Error")
                .setMessage("统计接口未调用完全，请参照文档接入统计接口，否则渠道审核会通不过！")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }
}
