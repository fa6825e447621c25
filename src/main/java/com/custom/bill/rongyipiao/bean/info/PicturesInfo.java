/*
 * Holds one picture entry. The three-argument constructor sets type, file name and avatarUrl
 * together, while imageId and title are set only through setters.
 */
package com.custom.bill.rongyipiao.bean.info;

//图片

public class PicturesInfo {
    private int imageId;
    private String title;
    /**
     * Public as well as reachable through getType and setType, so code may write it directly
     * without the setter.
     */
    public int type;
    private String fileName;
    private String avatarUrl;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Leaves imageId at 0 and title null.
     */
    public PicturesInfo(int type, String fileName, String avatarUrl) {
        this.type=type;
        this.fileName=fileName;
        this.avatarUrl=avatarUrl;
    }

    public PicturesInfo() {
    }
}
