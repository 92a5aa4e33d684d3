/*
 * Plain mutable record of one download: each field is read and written through its own getter and
 * setter, with no checks, so any string, null included, and any int state is stored as given.
 */
package com.fendetra.lovewallpaper.model;

/**
 * One download. States: 0 new, 1 paused, 2 downloading, 3 cancelled, 4 done, 5 failed. A
 * non-null extra marks an aer download (its type), null a wallpaper.
 */
public class DownloadTask {
    /**
     * Kept as a string; nothing here parses or checks it.
     */
    private String id;
    private String name;
    private String url;
    private String path;
    private String thumbUrl;
    private String author;
    private String previewUrl;
    private String extra;
    /**
     * An int field starts at 0, so a task read before setState is called reports state 0.
     */
    private int state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
