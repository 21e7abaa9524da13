package com.dalsalor.common.download;

/**
 * The largest length reported for a URL and how often its short file was fetched again.
 */
public class LengthModel {
	private String url;
	private long length;
	private int tryTimes;

	public void setUrl(String url) {
		this.url = url;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public int getTryTimes() {
		return tryTimes;
	}

	public void setTryTimes(int tryTimes) {
		this.tryTimes = tryTimes;
	}
}
