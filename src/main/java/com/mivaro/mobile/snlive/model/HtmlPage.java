/*
 * Holds two page URLs with a start time and an end time, and getDelayTime gives the span between
 * the two times.
 */
package com.mivaro.mobile.snlive.model;

public class HtmlPage {

    private String lanUrl;
    private String porUrl;
    private long startTime;
    private long endTime;
    
	public String getLanUrl() {
        return lanUrl;
    }

    public void setLanUrl(String lanUrl) {
        this.lanUrl = lanUrl;
    }

    public String getPorUrl() {
        return porUrl;
    }

    public void setPorUrl(String porUrl) {
        this.porUrl = porUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Leaves both URLs null and both times 0, so getDelayTime returns 0 until the times are set.
     */
    public HtmlPage() {
	}

	public HtmlPage(String lanUrl, String porUrl, long startTime, long endTime) {
		super();
		this.lanUrl = lanUrl;
		this.porUrl = porUrl;
		this.startTime = startTime;
		this.endTime = endTime;		
	}
	
	@Override
	public String toString() {
		// With URLs "a" and "b" and times 1 and 2, this gives "[lanUrl:a, porUrl:b, startTime:1,
		// endTime:2]". A null URL prints as "null".
		return "[" + "lanUrl:" + lanUrl + ", " + "porUrl:" + porUrl + ", " + "startTime:" + startTime + ", " + "endTime:" + endTime + "]";
	}
	
	/**
	 * Returns end minus start with no check. For start 1000 and end 4000 it returns 3000, and an
	 * end before the start gives a negative value. The unit is whatever the caller stored.
	 */
	public long getDelayTime(){
		return endTime - startTime;
	}

}
