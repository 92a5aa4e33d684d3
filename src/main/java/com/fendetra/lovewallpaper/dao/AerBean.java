/*
 * Holds one aer entry's six strings, fixed at construction; url and packname are read as
 * getDownloadUrl and getPackageName.
 */
package com.fendetra.lovewallpaper.dao;

/** An aer entry of the "acer" config's "aer" array. */
public class AerBean {
    private final String id;
    private final String name;
    /**
     * WallpaperAdapter passes it to the download task as well.
     */
    private final String type;
    /**
     * Its last path segment becomes the saved file name in WallpaperAdapter.
     */
    private final String url;
    private final String packname;
    private final String image;

    public AerBean(String id, String name, String type, String url, String packname, String image) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.url = url;
        this.packname = packname;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDownloadUrl() {
        return url;
    }

    public String getPackageName() {
        return packname;
    }

    public String getImage() {
        return image;
    }
}
