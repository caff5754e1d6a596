/*
 * Base for tasks that drain one stored send queue. run reads the queue entry from the DataStore,
 * loads each keyed record and splits it on "!@!" into a cookie part and a payload part. It hands
 * both to the subclass's shouldRemove, which sends them and reports success. Sent, empty and
 * malformed records are removed from storage, and saveRemaining then writes back only the keys
 * still pending. Subclasses choose the storage key and payload label through getQueueName and
 * getDataType.
 */
package com.mivaro.statistics.queue;

import android.text.TextUtils;

import com.mivaro.statistics.tools.DataStore;
import com.mivaro.statistics.upload.StatisticsReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * 队列发送请求基类
 */
public abstract class QueueSendTask implements Runnable {
    public DataStore ds;

    protected String queueName;

    protected StatisticsReporter config;

    public QueueSendTask(DataStore ds, String queueName, StatisticsReporter config) {
        this.ds = ds;
        this.queueName = queueName;
        this.config = config;
    }

    @Override
    public void run() {
        // The queue entry is a comma-separated list of record keys. finished[i] is true when keys[i]
        // is finished and can leave the queue.
        final String[] keys = ds.getString(getQueueName()).split(",");
        boolean[] finished = new boolean[keys.length];
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String value = ds.getString(key);
            if (TextUtils.isEmpty(value)) {
                finished[i] = true;
            } else {
                String[] data = value.split("!@!");
                if (data.length != 2) {
                    //非法数据，跳过立即删除
                    ds.remove(key);
                    finished[i] = true;
                } else {
                    // Each part carries a label. For example, "sys_data:abc!@!crash_data:xyz"
                    // yields cookie "abc" and payload "xyz". replace removes every occurrence of
                    // the label, not just a leading one.
                    String cookie = data[0].replace("sys_data:", "");
                    String payload = data[1].replace(getDataType() + ":", "");
                    // The constructor's queueName, not getQueueName, is passed as appKey.
                    if (shouldRemove(cookie, payload, queueName)) {
                        ds.remove(key);
                        finished[i] = true;
                    } else {
                        finished[i] = false;
                    }
                }
            }
        }
        saveRemaining(finished);
    }

    /**
     * The queue is read again here. Keys past finished's length were never examined and are kept, e.g.
     * queue "a,b,c" with finished [true,false] saves "b,c".
     */
    protected final void saveRemaining(boolean[] finished) {
        String[] keys = ds.getString(getQueueName()).split(",");
        List<String> rlist = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            if (i < finished.length) {
                if (!finished[i]) {
                    rlist.add(keys[i]);
                }
            } else {
                rlist.add(keys[i]);
            }
        }
        StringBuffer sb = new StringBuffer(100);
        for (int i = 0; i < rlist.size(); i++) {
            sb.append(",").append(rlist.get(i));
        }
        String resultKeys = sb.toString();
        // Every kept key is written after a leading comma, so the first character is cut off. With
        // nothing kept, the queue becomes an empty string.
        if (resultKeys.length() != 0) {
            resultKeys = resultKeys.substring(1);
        }
        ds.putString(getQueueName(), resultKeys);
    }

    protected abstract String getQueueName();

    protected abstract String getDataType();

    /**
     * 是否可以结束 true 可以结束 （就是可以删除）false 可不可以结束
     */
    protected abstract boolean shouldRemove(String cookie, String data, String appKey);
}
