/*
 * Holds one wallpaper entry's strings, fixed at construction; apk is read as getDownloadUrl and
 * packname as getPackageName, the names WallpaperAdapter uses to queue a download.
 */
package com.fendetra.lovewallpaper.dao;

/** A wallpaper entry of the "wallpaper" config, or of the "acer" config's "picture" array. */
public class WallpaperInfoBean {
    private final String id;
    private final String name;
    /**
     * Used for the grid icon and stored with the download task.
     */
    private final String image;
    /**
     * Address of the package file; its last path segment becomes the saved file name.
     */
    private final String apk;
    private final String packname;
    private final String version;
    private final String versioncode;

    public WallpaperInfoBean(String id, String name, String image, String apk, String packname, String version, String versioncode) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.apk = apk;
        this.packname = packname;
        this.version = version;
        this.versioncode = versioncode;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDownloadUrl() {
        return apk;
    }

    public String getPackageName() {
        return packname;
    }
}
