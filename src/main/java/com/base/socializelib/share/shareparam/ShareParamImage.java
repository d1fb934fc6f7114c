/*
 * What an image share carries: its target, id and type, a title, a description, the image's web
 * address and the image itself.
 */
package com.base.socializelib.share.shareparam;

public class ShareParamImage {

    private final String target;
    private final long shareId;
    private final int shareType;
    private final String title;
    private final String description;
    private final String imageUrl;
    private ShareImage image;

    public ShareParamImage(String target, long shareId, int shareType, String title, String description, String imageUrl) {
        this.target = target;
        this.shareId = shareId;
        this.shareType = shareType;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    public void setImage(ShareImage image) {
        this.image = image;
    }

    public ShareImage getImage() {
        return image;
    }

    public String getTarget() {
        return target;
    }

    public int getShareType() {
        return shareType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
