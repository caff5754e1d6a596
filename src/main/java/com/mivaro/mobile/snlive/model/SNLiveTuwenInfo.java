package com.mivaro.mobile.snlive.model;

/**
 * One picture-and-text message of a live record. Messages are numbered by the server, so
 * two with the same number are the same message.
 */
public class SNLiveTuwenInfo {

    private String publishTime;
    private String content;
    private String contentPic;
    private int number;

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentPic() {
        return contentPic;
    }

    public void setContentPic(String contentPic) {
        this.contentPic = contentPic;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SNLiveTuwenInfo && ((SNLiveTuwenInfo) o).number == number;
    }

    @Override
    public int hashCode() {
        return number;
    }
}
