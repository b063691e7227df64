/*
 * Downloads an installer package through the system DownloadManager into a fixed file, then opens
 * the package installer once the download succeeds. downLoad enqueues a new request when
 * downLoadId is -1. When a download is already tracked, downLoad instead asks queryDownloadStatus
 * for its state, and the completion broadcast receiver does the same for the tracked id. Two
 * fields are shared state: downLoadId is set by enqueue and reset to -1 only on failure, and
 * isRegistered records whether the receiver is currently registered. A single instance is reached
 * through getInstall.
 */
package com.Nornetec.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.Nornetec.ImageLoad.ImageLoad;
import com.Nornetec.base.NornetecApplication;

import java.io.File;

public class DownLoadHelper {

    /**
     * Single shared instance, created on the first getInstall call.
     */
    private static DownLoadHelper downLoadHelper;

    /**
     * Id returned by DownloadManager.enqueue for the tracked download, or -1 when none is tracked.
     * The receiver compares completion broadcasts against it.
     */
    volatile long downLoadId = -1;

    /**
     * True from registerReceiver in downLoad until queryDownloadStatus unregisters. It stops a
     * second unregister, which Context.unregisterReceiver rejects with an exception.
     */
    private boolean isRegistered = false;

    private final DownloadManager downloadManager;

    private Context context;

    /**
     * Uses the application context, so the instance and the receiver it registers are not tied to
     * any activity.
     */
    private DownLoadHelper() {
        context = NornetecApplication.getContext();
        downLoadId = -1;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static DownLoadHelper getInstall() {
        if (downLoadHelper == null) {
            downLoadHelper = new DownLoadHelper();
        }
        return downLoadHelper;
    }

    /**
     * A null or empty URL is ignored. While a download is tracked, a repeat call only re-checks
     * that download instead of starting another.
     */
    public void downLoad(String downloadUrl) {

        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        if (!downloadUrl.startsWith("https://") && !downloadUrl.startsWith("http://")) {
            downloadUrl = "https://" + downloadUrl;
        }


        if (downLoadId == -1) {
            // The store folder must exist before the file can be written. If it still does not
            // exist after creation, a toast asks the user to enable read/write permission and
            // nothing is enqueued.
            File folder = new File(ImageLoad.getStorePath(context));
            if (!folder.exists()) {
                folder.mkdir();
            }
            folder.mkdirs();
            if (!folder.exists()) {
                Toast.makeText(context, "下载失败，请开启系统读写权限", Toast.LENGTH_SHORT).show();
                return;
            }
            // The destination is always the same fixed file name under the default path. Any
            // earlier copy is deleted first so the new download does not collide with it.
            final File file = new File(ImageLoad.getDefaultPath(context) + "nornetec.apk");
            try {
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {

            }

            Uri uri = Uri.parse(downloadUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The download is allowed over Wi-Fi and mobile data but not while roaming.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            // The MIME type comes from the URL's extension; for example, a path ending in .apk
            // maps to the Android package type. An unknown extension yields null.
            request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl)));
            // The notification stays visible during and after completion, and the download is
            // listed in the system Downloads UI.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);
            request.setTitle("去呼呼");
            String sdCardStatus = Environment.getExternalStorageState();
            // Nothing is enqueued unless external storage is mounted. Otherwise a toast says an SD
            // card is needed and downLoadId stays -1.
            if (!sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(context, "下载需要SD卡", Toast.LENGTH_SHORT).show();
                return;
            }
            request.setDestinationUri(Uri.fromFile(file));
            // Enqueue comes before registering because the receiver matches broadcasts against
            // downLoadId, which holds the new id only after this assignment.
            downLoadId = downloadManager.enqueue(request);
            context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            isRegistered = true;
        } else {
            // A download is already tracked, so its current state is reported instead of
            // enqueueing a duplicate. downLoadId is not reset after success, so this branch also
            // reopens the installer for a finished download.
            queryDownloadStatus();
        }

    }

    /**
     * Only completion broadcasts whose EXTRA_DOWNLOAD_ID equals downLoadId lead to a status check.
     * A broadcast without the extra reads as 0.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {

            long myDwonloadID = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if (myDwonloadID == downLoadId) {
               queryDownloadStatus();
            }

        }

    };

    // Installs the apk on success, clears the download on failure
    final void queryDownloadStatus() {

        // Looks up the row for downLoadId. If that row no longer exists, moveToFirst is false and
        // nothing happens.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downLoadId);
        Cursor c = downloadManager.query(query);
        try {
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Paused, pending and running states need no action here; the receiver calls again
                // when the download completes.
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                        break;
                    case DownloadManager.STATUS_PENDING:
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // Opens the downloaded file through its DownloadManager URI with the
                        // package-archive type so the system installer handles it.
                        // FLAG_ACTIVITY_NEW_TASK is needed because the application context is not
                        // an activity.
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(downloadManager.getUriForDownloadedFile(downLoadId),
                                "application/vnd.android.package-archive");
                        NornetecApplication.getContext().startActivity(intent);
                        if (isRegistered) {
                            context.unregisterReceiver(receiver);
                            isRegistered = false;
                        }
                        break;
                    // Failure removes the download and resets downLoadId to -1, so the next
                    // downLoad call enqueues a fresh request.
                    case DownloadManager.STATUS_FAILED:
                        downloadManager.remove(downLoadId);
                        downLoadId = -1;
                        if (isRegistered) {
                            context.unregisterReceiver(receiver);
                            isRegistered = false;
                        }
                        break;
                }
            }
        } catch (Exception e) {
           e.printStackTrace();
        } finally {
            c.close();
        }
    }
}
