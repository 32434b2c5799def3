package qualeren.sharep.util;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import net.qualeren.sdk.FileUtils2;

/**
 * 把url下载到文件: params为(url, 文件路径); 结果1成功, -1网络错误, -2服务器未返回200
 */
public class HttpTask extends AsyncTask<String, Void, Integer> {
    private static final String TAG = HttpTask.class.getName();
    private final TaskCallback callback;
    private final ProgressDialog progress;

    public interface TaskCallback {
        void onDownloadResult(int result);
    }

    public HttpTask(TaskCallback callback, ProgressDialog progress) {
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    protected void onPreExecute() {
        if (progress != null) {
            progress.show();
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(params[0]).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d(TAG, params[0] + ": " + conn.getResponseCode());
                return -2;
            }
            File file = new File(params[1]);
            file.getParentFile().mkdirs();
            FileUtils2.copyStream(conn.getInputStream(), new FileOutputStream(file));
            return 1;
        } catch (IOException e) {
            Log.d(TAG, params[0] + ": " + e);
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (progress != null) {
            progress.dismiss();
        }
        if (callback != null) {
            callback.onDownloadResult(result);
        }
    }
}
