/*
 * Downloads a file with Retrofit, saves it to a local path in 8192-byte chunks, and uses the
 * outcome to drive a progress dialog and an install prompt. download() queues the call, and its
 * callbacks run on a cached thread pool. On that thread, writeFileFromIS reports start, progress,
 * finish or failure to mDownloadListener. The listener turns each event into a Message: 0 for
 * start, 1 to 100 for percent, 101 for finished with the path in obj, and 102 for failed.
 * MyHandler handles these on its Looper thread, so an instance must be created on a thread that
 * has a Looper, normally the main thread.
 */
package com.talleno.sdk.server;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.talleno.sdk.common.constants.FileHelper;
import com.talleno.sdk.http.DownloadService;
import com.talleno.sdk.interfaces.DownloadListener;
import com.talleno.sdk.ui.InstallDialog;
import com.talleno.sdk.utils.XgLog;
import com.talleno.sdk.utils.XgUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 下载流程
 * 1. 下载核心类
 *
 */
public class DownloadManager {
    /**
     * Chunk size for each read and write while saving the body, so progress is reported at most
     * once per chunk.
     */
    private static int sBufferSize = 8192;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, and
     * every dialog call in MyHandler runs there.
     */
    private Handler mHandler = new MyHandler();

    //检查安装权限
    public static void checkInstallPermission(String path, String apkName)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //检测是否有安装App权限
            XgUtils.getTopActivity().requestPermissions(new String[] {Manifest.permission.REQUEST_INSTALL_PACKAGES}, 10000);
            // requestPermissions returns at once without waiting for the user, so this reads the
            // grant state as it stands at this moment.
            boolean canInstall = XgUtils.getTopActivity().getPackageManager().canRequestPackageInstalls();
            if (canInstall) {
                new InstallDialog().show(XgUtils.getTopActivity(), FileHelper.apkName);
            } else {
                //提示用户去设置页打开权限
                MessageDilaog();
            }
        } else {
            new InstallDialog().show(XgUtils.getTopActivity(), FileHelper.apkName);
        }

    }

    //提示用户开启app安装来源权限
    public static void MessageDilaog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(XgUtils.getTopActivity());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Opens the system screen where the user can let this app install packages;
                    // the result comes back to the top activity's onActivityResult under request
                    // code 10099.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    XgUtils.getTopActivity().startActivityForResult(intent, 10099);
                }
            }
        });
        builder.setMessage("更新应用需要打开未知来源权限，请去设置中开启权限");
        builder.setTitle("提示");
        builder.show();

    }

    private DownloadListener mDownloadListener = new DownloadListener() {
        // Highest percentage already forwarded. Only larger values are sent, so chunks that round
        // to the same percent post one message between them, and 0 is never sent as progress,
        // which keeps it apart from the start code.
        private int mCurProgress;
        @Override
        public void onStart() {
            XgLog.d("DownloadListener onStart");
            Message message = Message.obtain();
            message.what = 0;
            mHandler.sendMessage(message);
        }

        @Override
        public void onProgress(int progress) {
            // For a 1,000,000-byte body, the first 8192-byte chunk gives 0 and is dropped, the
            // second gives 1 and is posted, and later chunks that still give 1 are skipped.
            if (progress > mCurProgress) {
                mCurProgress = progress;
                XgLog.d("DownloadListener onProgress 当前进度 : " + progress + "%");
                Message message = Message.obtain();
                message.what = progress;
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void onFinish(String path) {
            XgLog.d("DownloadListener onFinish");
            Message message = Message.obtain();
            // 101 and 102 lie above the 0 to 100 range used by start and progress, so MyHandler
            // can tell all four events apart by what alone.
            message.what = 101;
            message.obj = path;
            mHandler.sendMessage(message);
        }

        @Override
        public void onFail(String errorInfo) {
            XgLog.d("DownloadListener onFail :" + errorInfo);
            Message message = Message.obtain();
            message.what = 102;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Static, so it holds no reference to the DownloadManager. It keeps the progress dialog
     * between messages: it creates it on 0, updates it on percentages and clears the field on 101
     * or 102.
     */
    @SuppressLint("HandlerLeak")
    public static class MyHandler extends Handler{

        ProgressDialog mDialog = null;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Back presses are ignored and the dialog is not cancelable, so the user cannot
                // leave it while the download runs.
                mDialog = new ProgressDialog(XgUtils.getTopActivity()) {
                    //增加的方法 点返回键时，不产生任何反应
                    @Override
                    public void onBackPressed() {
                    }
                };
                mDialog.setTitle("正在更新游戏");
                mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mDialog.setCancelable(false);
                mDialog.show();
            } else if (msg.what == 101) {
                mDialog.dismiss();
                mDialog = null;
                // Stores the saved file's absolute path in the shared FileHelper.apkName, the same
                // field checkInstallPermission passes to InstallDialog.
                FileHelper.apkName = (String) msg.obj;
                new InstallDialog().show(XgUtils.getTopActivity(), FileHelper.apkName);
            } else if (msg.what == 102) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            } else {
                // Any other code is a percentage from 1 to 100, which matches the dialog's default
                // maximum of 100.
                mDialog.setProgress(msg.what);
            }
        }
    }

    public void download(String url, final String path) {
        // The callback executor puts onResponse and onFailure on pool threads, so the blocking
        // disk write inside onResponse stays off the UI thread.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://www.fuck.com")
                .callbackExecutor(Executors.newCachedThreadPool())
                .build();
        DownloadService service = retrofit.create(DownloadService.class);
        Call<ResponseBody> call = service.download(url);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // ends in onFail and the file is not touched.
                if (response.code() == 200) {
                    if(response.body() != null){
                        //将response写入到本地
                        processSuccessResponse(response);
                    }else{
                        XgLog.d("response.body() is null ");
                        mDownloadListener.onFail("数据解析错误~");
                    }
                } else {
                    mDownloadListener.onFail("服务器出错了～");
                }
            }
            private void processSuccessResponse(Response<ResponseBody> response) {
                writeResponseToDisk(path, response, mDownloadListener);
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable throwable) {
                XgLog.e(throwable.toString());
                mDownloadListener.onFail("网络错误～");
            }
        });
    }

    private void writeResponseToDisk(String path, Response<ResponseBody> response, DownloadListener downloadListener) {
        writeFileFromIS(new File(path), response.body().byteStream(), response.body().contentLength(), downloadListener);
    }

    /**
     * Runs on the callback thread. It signals start, makes sure the file and its immediate parent
     * directory exist, then copies the stream while reporting progress. It signals finish only
     * when the copy loop ends without an IOException.
     */
    private void writeFileFromIS(File file, InputStream is, long totalLength, DownloadListener downloadListener) {
        downloadListener.onStart();
        if (!file.exists()) {
            // mkdir creates only the last directory level, so a path whose grandparent is also
            // missing is not created here.
            if (!file.getParentFile().exists())
                file.getParentFile().mkdir();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                downloadListener.onFail("createNewFile IOException");
            }
        }
        OutputStream os = null;
        long currentLength = 0;

        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            byte data[] = new byte[sBufferSize];
            int len;
            while ((len = is.read(data, 0, sBufferSize)) != -1) {
                os.write(data, 0, len);
                currentLength += len;
                // The multiplication happens in long before the int cast, so a 50,000,000-byte
                // body at its end computes 5,000,000,000 / 50,000,000 = 100 without int overflow.
                downloadListener.onProgress((int) (100 * currentLength / totalLength));
            }
            downloadListener.onFinish(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            downloadListener.onFail("IOException");
        } finally {
            // Both streams are closed whether the copy succeeded or failed, and closing os also
            // flushes whatever the buffer still holds.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
