/*
 * Broadcast receiver that reads the DownloadManager download id from each intent it receives,
 * using -1 when the extra is absent.
 */
package com.vk.videodownloader;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);

    }
}
