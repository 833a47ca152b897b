/*
 * Checks a server-supplied update description against the installed version code and, when the
 * remote one is newer, takes the user through download and install. checkUpdate parses the XML
 * with UpdateXmlParser and shows a prompt whose buttons are the separate listener classes;
 * accepting calls showDownloadProgress, which shows a progress dialog and starts DownloadThread.
 * The worker writes the APK into the external Download folder and posts PROGRESS_MESSAGE and
 * FINISH_MESSAGE to UpdateHandler on the main looper, which moves the bar and calls installApk.
 * The package-private fields progress, progressBar, cancelled and forceUpdate are state shared
 * between this class, the worker thread, the handler and the listeners.
 */
package com.mellavio.juchang.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mellavio.juchang.R;
import com.mellavio.juchang.application.MellavioApplication;
import com.mellavio.juchang.ui.activity.AboutActivity;
import com.mellavio.juchang.ui.activity.SplashActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class   AppUpdater {
    /**
     * Builds the dialogs and starts the installer activity; showing a dialog needs an activity
     * context.
     */
    private Context context;
    /**
     * Parsed update description with keys version, name, url and force; filled by isUpdate and
     * read later by the download and install steps, so checkUpdate must run first.
     */
    private Map<String,String> updateInfo;
    /**
     * External-storage Download folder; the worker thread sets it just before resolveApkFile uses
     * it, and installApk relies on it still holding that value.
     */
    private String downloadDir;
    static final int PROGRESS_MESSAGE = 0x1001;
    static final int FINISH_MESSAGE = 0x1002;
    /**
     * Latest download percentage, 0 to 100, written by the worker thread and read by UpdateHandler
     * when a PROGRESS_MESSAGE arrives.
     */
    int progress;
    /**
     * Stream over the XML given to the constructor; the first parse consumes it, so each instance
     * supports one check.
     */
    private InputStream xmlStream;
    ProgressBar progressBar;
    private Dialog progressDialog;
    /**
     * Set by CancelUpdateListener; the download loop tests it after each written chunk and stops
     * without posting FINISH_MESSAGE, so nothing is installed.
     */
    boolean cancelled = false;

    /**
     * True when the force entry equals "1"; selects the one-button prompt and makes cancelling
     * close the app's activities.
     */
    boolean forceUpdate = false;
    /**
     * Bound to the main looper so messages from the worker thread are handled on the thread that
     * may touch views.
     */
    private Handler handler = new UpdateHandler(this,Looper.getMainLooper());

    public AppUpdater(Context context,String xml){
        this.context = context;
        this.xmlStream = new ByteArrayInputStream(xml.getBytes());
    }

    public void checkUpdate() {
        if (isUpdate()) {
         showUpdateDialog();
        }else {
            // Reports "no update" only while the About screen instance exists; other callers get
            // no feedback when nothing is newer.
            if (AboutActivity.instance!=null){
                Toast.makeText(MellavioApplication.getAppContext(), "暂无更新", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private boolean isUpdate() {
         // Compared as a number against the first dash-separated part of the remote version, e.g.
         // remote "12-beta" gives 12.0, which is newer than an installed code of 11.
         double verCode = getVersionCode(SplashActivity.instance);

        updateInfo = UpdateXmlParser.parseUpdateInfo(xmlStream);
        if (updateInfo!=null){
            if (updateInfo.get("force").equals("1")){
                forceUpdate = true;
            }
            String[] versions = updateInfo.get("version").split("-");
            double newVerCode = Double.valueOf(versions[0]);
            if (newVerCode > verCode) {
                return true;
            } else {
                    return false;
            }
        }
        return false;
    }

    /**
     * Reads the installed package's versionCode through the application context; returns 0 if the
     * lookup fails, so any positive remote version then counts as newer.
     */
    private int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // 获取软件版本号
            versionCode = MellavioApplication.getAppContext().getPackageManager().getPackageInfo(MellavioApplication.getAppContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }



    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Back presses and outside taps don't close it, so the user must pick a button.
        builder.setCancelable(false);
        builder.setTitle("软件更新");
        // A forced update offers only the confirm button; an optional one adds a "later" button
        // that only closes the prompt.
        if (forceUpdate) {
            builder.setMessage("当前软件有新版本，需要更新才可继续使用");
            builder.setPositiveButton("点击更新", new UpdateConfirmListener(this));
        }else {
            builder.setMessage("检测到新版本，是否立即更新");
            builder.setPositiveButton("立即更新", new UpdateNowListener(this));
            builder.setNegativeButton("以后再说", new LaterClickListener(this));
        }

        AlertDialog updateDialog = builder.create();
        updateDialog.show();
    }


    final void showDownloadProgress() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("正在更新");

        View view = LayoutInflater.from(context)
                .inflate(R.layout.update_dialog, null);
        // Assigned before the download starts because UpdateHandler dereferences it on the first
        // progress message.
        progressBar = (ProgressBar) view.findViewById(R.id.pb_about_update_progress);
        builder.setView(view);

        builder.setNegativeButton("取消更新",new CancelUpdateListener(this));//设置取消按钮

        progressDialog = builder.create();
        progressDialog.show();
        // Started only after the dialog is created and shown, so progressDialog is set before the
        // worker dismisses it.
        startDownload();
    }


    private void startDownload() {
        DownloadThread thread = new DownloadThread();
        thread.start();
    }

    private class DownloadThread extends Thread {

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream ins = null;
            FileOutputStream fos = null;
            try{
                // Nothing is downloaded unless external storage is mounted; the dialog is still
                // dismissed at the end.
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    String sdcard = Environment.getExternalStorageDirectory() + "/";
                    downloadDir = sdcard + "Download";
                    URL url = new URL(updateInfo.get("url"));
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    int length = conn.getContentLength();
                    ins = conn.getInputStream();
                    File file = new File(downloadDir);
                    // Creates only the last folder level.
                    if(!file.exists()){file.mkdir();}
                    // Throws when the name from the XML would place the file outside the Download
                    // folder.
                    File apkFile = resolveApkFile();
                    fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte[] buffer = new byte[1024];
                    // Reads in 1 KB chunks; e.g. 512,000 of 1,024,000 bytes gives progress 50. A
                    // read returning zero or less posts FINISH_MESSAGE instead of writing, which
                    // leads to installApk.
                    do{
                        int numread = ins.read(buffer);
                        if (numread > 0) count += numread;
                        progress =(int)(((float)count / length) * 100);
                        handler.sendEmptyMessage(PROGRESS_MESSAGE);
                        if(numread <= 0){
                            handler.sendEmptyMessage(FINISH_MESSAGE);
                            break;
                        }
                        fos.write(buffer,0,numread);
                    }while(!cancelled);
                }
            } catch(MalformedURLException e){
                e.printStackTrace();
                CommonUtils.showToast("更新失败", context);
            } catch(IOException e){
                e.printStackTrace();
                CommonUtils.showToast("更新失败", context);
            } finally {
                try {
                    if (fos != null) fos.close();
                    if (ins != null) ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) conn.disconnect();
            }
            // Runs after success, cancel or failure alike.
            progressDialog.dismiss();
        }
    }

    private File resolveApkFile() throws IOException {
        // Both paths are canonical so ".." segments and symbolic links are resolved before the
        // comparison. Example: name "../x.apk" resolves beside Download, fails the prefix test and
        // throws. The appended separator keeps a sibling folder such as Download2 from passing.
        File base = new File(downloadDir).getCanonicalFile();
        File apkFile = new File(base, updateInfo.get("name")).getCanonicalFile();
        if (!apkFile.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("apk file outside download folder: " + apkFile);
        }
        return apkFile;
    }

    final void installApk() {
        File apkFile;
        try {
            apkFile = resolveApkFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Does nothing when the path is rejected or the file is missing.
        if (!apkFile.exists()) { return; }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The new-task flag lets the installer start from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package-archive MIME type with a file URI routes the downloaded file to the package
        // installer.
        intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
        context.startActivity(intent);

        // Ends this app's process right after handing the archive to the installer.
        android.os.Process.killProcess(android.os.Process.myPid());

    }




}
