package com.zalnera.media.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.zalnera.media.upload.bean.UploadInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the cloud video uploader (outside SDK, not served). Upload records live in a SQLite
 * table. uploadFile runs on one upload thread: it asks the token url (with the record's cookies)
 * for a token and an upload url, then posts the file there, reporting progress; the cloud answers
 * with the video's channel_web_id and size. A failed upload goes back to waiting (state 2), so
 * it can be started again. Listener calls are posted to the main thread. Where the host setting
 * {@code mivaro.server} is given, the token url's host is replaced by it.
 */
public class UploadManager {
    private static final int STATE_UPLOADING = 1;
    private static final int STATE_WAITING = 2;
    private static final int STATE_UPLOADED = 3;

    private final DbHelper mDb;
    private final String mTokenUrl;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private volatile UpLoadManagerListener mListener;

    private UploadManager(Context context, String tokenUrl) {
        mDb = new DbHelper(context.getApplicationContext());
        String host = System.getProperty("mivaro.server");
        String url = tokenUrl;
        if (host != null) {
            try {
                URL u = new URL(tokenUrl);
                url = "http://" + host + u.getFile();
            } catch (IOException e) {
                url = tokenUrl;
            }
        }
        mTokenUrl = url;
    }

    public static UploadManager init(Context context, String tokenUrl) {
        return new UploadManager(context, tokenUrl);
    }

    public void setListener(UpLoadManagerListener listener) {
        mListener = listener;
    }

    /** Records a video to upload later (state 2); the answer goes to onAddUploadTask. */
    public void insertVideo(String path, String name, String cookie) {
        boolean added = false;
        if (path != null && new File(path).isFile()) {
            ContentValues values = new ContentValues();
            values.put("path", path);
            values.put("name", name);
            values.put("cookie", cookie);
            values.put("state", STATE_WAITING);
            values.put("progress", 0);
            added = mDb.getWritableDatabase().insert("upload", null, values) != -1;
        }
        final boolean result = added;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                UpLoadManagerListener listener = mListener;
                if (listener != null) {
                    listener.onAddUploadTask(result);
                }
            }
        });
    }

    public List<UploadInfo> searchAllUploads() {
        List<UploadInfo> list = new ArrayList<UploadInfo>();
        Cursor c = mDb.getReadableDatabase().query("upload", new String[]{"id", "path", "name", "cookie",
                "state", "progress", "channel_web_id", "size"}, null, null, null, null, "id");
        try {
            while (c.moveToNext()) {
                list.add(new UploadInfo(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getInt(4), c.getInt(5), c.getString(6), c.getString(7)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void updateUpload(UploadInfo info) {
        ContentValues values = new ContentValues();
        values.put("state", info.getState());
        values.put("progress", info.getProgress());
        values.put("channel_web_id", info.getChannel_web_id());
        values.put("size", info.getSize());
        mDb.getWritableDatabase().update("upload", values, "id = ?", new String[]{String.valueOf(info.getId())});
    }

    public void deleteUploadById(int id) {
        mDb.getWritableDatabase().delete("upload", "id = ?", new String[]{String.valueOf(id)});
    }

    /** Starts the upload of a record on the upload thread. */
    public void uploadFile(final UploadInfo info) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                upload(info);
            }
        });
    }

    /** Drops the listener; an upload under way still finishes, then the records are closed. */
    public void onDestory() {
        mListener = null;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mDb.close();
            }
        });
        mExecutor.shutdown();
    }

    private void upload(UploadInfo info) {
        info.setState(STATE_UPLOADING);
        changed(info);
        try {
            File file = new File(info.getPath());
            JSONObject token = request(mTokenUrl + (mTokenUrl.contains("?") ? "&" : "?") + "name="
                    + URLEncoder.encode(info.getName(), "UTF-8") + "&size=" + file.length(), info.getCookie(), null, info);
            JSONObject data = token.getJSONObject("data");
            JSONObject answer = request(data.getString("uploadUrl") + "?token="
                    + URLEncoder.encode(data.getString("token"), "UTF-8"), info.getCookie(), file, info).getJSONObject("data");
            info.setChannel_web_id(answer.getString("channel_web_id"));
            info.setSize(answer.getString("size"));
            info.setProgress(100);
            info.setState(STATE_UPLOADED);
            updateUpload(info);
            deliver(info, true);
        } catch (Exception e) {
            info.setProgress(0);
            info.setState(STATE_WAITING);
            updateUpload(info);
            deliver(info, false);
        }
    }

    /** GET, or POST of the file's bytes when a file is given; the answer must have err 0. */
    private JSONObject request(String url, String cookie, File file, UploadInfo info) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (cookie != null && cookie.length() > 0) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if (file != null) {
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                conn.setDoOutput(true);
                long total = file.length();
                conn.setFixedLengthStreamingMode(total);
                InputStream in = new FileInputStream(file);
                OutputStream out = conn.getOutputStream();
                try {
                    byte[] buf = new byte[64 * 1024];
                    long sent = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        sent += n;
                        int progress = (int) (sent * 99 / Math.max(total, 1));
                        if (progress != info.getProgress()) {
                            info.setProgress(progress);
                            changed(info);
                        }
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            if (json.optInt("err", -1) != 0) {
                throw new IOException("upload refused: " + json.optString("msg"));
            }
            return json;
        } finally {
            conn.disconnect();
        }
    }

    private void changed(UploadInfo current) {
        // a copy, so the listener sees this change and not a later one made meanwhile
        final UploadInfo info = new UploadInfo(current.getId(), current.getPath(), current.getName(), current.getCookie(),
                current.getState(), current.getProgress(), current.getChannel_web_id(), current.getSize());
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                UpLoadManagerListener listener = mListener;
                if (listener != null) {
                    listener.onStateChange(info);
                }
            }
        });
    }

    private void deliver(final UploadInfo info, final boolean success) {
        changed(info);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                UpLoadManagerListener listener = mListener;
                if (listener != null) {
                    if (success) {
                        listener.onUploadSuccess(info);
                    } else {
                        listener.onUploadError(info);
                    }
                }
            }
        });
    }

    private static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "video_upload.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE upload (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, name TEXT,"
                    + " cookie TEXT, state INTEGER, progress INTEGER, channel_web_id TEXT, size TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
