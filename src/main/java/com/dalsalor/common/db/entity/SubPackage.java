/*
 * A plain mutable record of one sub-package download. It holds an id, user, platform and game
 * identifiers and names, a channel, a download URL, an icon, an extra text field and a download
 * time. It can be filled through the full constructor or through the no-arg constructor plus
 * setters, and it has no logic of its own.
 */
package com.dalsalor.common.db.entity;

public class SubPackage {
    private String icon;
    private String extra;
    /**
     * Boxed Long, so it stays null until a value is supplied, unlike download_time.
     */
    private Long id;
    /**
     * Primitive long, so it is never null; it reads as 0 after the no-arg constructor until
     * setDownload_time is called.
     */
    private long download_time;
    private String userid;
    private String pfgameid;
    private String pfgamename;
    private String platformid;
    private String channel;
    private String download_url;
    private String platformname;
    private String gameId;

    /**
     * The parameter order is not the field order: extra comes second and icon fourth. Positional
     * callers must follow this list, or strings such as extra and icon silently swap.
     */
    public SubPackage(Long id, String extra, long download_time, String icon, String userid, String pfgameid, String pfgamename, String platformid, String channel, String download_url, String platformname, String gameId) {
        super();
        this.id = id;
        this.extra = extra;
        this.download_time = download_time;
        this.icon = icon;
        this.userid = userid;
        this.pfgameid = pfgameid;
        this.pfgamename = pfgamename;
        this.platformid = platformid;
        this.channel = channel;
        this.download_url = download_url;
        this.platformname = platformname;
        this.gameId = gameId;
    }

    /**
     * Leaves every reference field null and download_time at 0, for callers that fill the record
     * through setters.
     */
    public SubPackage() {
        super();
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getPlatformname() {
        return platformname;
    }

    public void setPlatformname(String platformname) {
        this.platformname = platformname;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPfgameid() {
        return pfgameid;
    }

    public void setPfgameid(String pfgameid) {
        this.pfgameid = pfgameid;
    }

    public String getPfgamename() {
        return pfgamename;
    }

    public void setPfgamename(String pfgamename) {
        this.pfgamename = pfgamename;
    }

    public String getPlatformid() {
        return platformid;
    }

    public void setPlatformid(String platformid) {
        this.platformid = platformid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Returns the primitive value, so an unset time reads as 0 rather than null.
     */
    public long getDownload_time() {
        return download_time;
    }

    public void setDownload_time(long download_time) {
        this.download_time = download_time;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
