package com.zalnera.media.upload.bean;

/**
 * Stand-in for the cloud video uploader's upload record (outside SDK, not served): one stored
 * upload. state: 1 uploading, 2 waiting to upload, 3 uploaded. progress is a percentage;
 * channel_web_id and size are the cloud's answer once uploaded.
 */
public class UploadInfo {
    private long id;
    private String path;
    private String name;
    private String cookie;
    private int state;
    private int progress;
    private String channel_web_id;
    private String size;

    public UploadInfo(long id, String path, String name, String cookie, int state, int progress,
                      String channel_web_id, String size) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.cookie = cookie;
        this.state = state;
        this.progress = progress;
        this.channel_web_id = channel_web_id;
        this.size = size;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getCookie() {
        return cookie;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getChannel_web_id() {
        return channel_web_id;
    }

    public void setChannel_web_id(String channel_web_id) {
        this.channel_web_id = channel_web_id;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "UploadInfo{id=" + id + ", name=" + name + ", state=" + state + ", progress=" + progress
                + ", channel_web_id=" + channel_web_id + ", size=" + size + "}";
    }
}
