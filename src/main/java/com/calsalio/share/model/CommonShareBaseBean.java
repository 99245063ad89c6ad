/*
 * Holds the fields shared by every share payload: text, an app name, a target link, an image given
 * either as a URL or local path or as a Bitmap, the platform to share to, and the listener to
 * notify. Subclasses add kind-specific fields and chain their equals and hashCode onto these. The
 * values are plain mutable properties with no checks, so any field may be null until it is set.
 */
package com.calsalio.share.model;

import android.graphics.Bitmap;

import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;

import java.io.Serializable;

public abstract class CommonShareBaseBean implements Serializable {
    private String title;
    private String description;
    private String appName;
    private String targetUrl;
    private String imgUrl;//分享图片的URL或者本地路径
    private Bitmap bm;
    /**
     * Stays null when the no-argument constructor is used, until setSharePlatform is called.
     */
    private CommonSharePlatform sharePlatform;
    private ICommonShareListener uiListener;

    public CommonShareBaseBean(CommonSharePlatform sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    /**
     * Leaves every field null, including the platform.
     */
    public CommonShareBaseBean() {
    }

    public String getAppName() {
        return appName;
    }

    public Bitmap getBm() {
        return bm;
    }

    public String getDescription() {
        return description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public CommonSharePlatform getSharePlatform() {
        return sharePlatform;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public ICommonShareListener getUiListener() {
        return uiListener;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setSharePlatform(CommonSharePlatform sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUiListener(ICommonShareListener uiListener) {
        this.uiListener = uiListener;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means beans of different subclasses never match,
        // e.g. a CommonShareMusic against a CommonSharePicText with identical base fields returns
        // false.
        if (o == null || getClass() != o.getClass()) return false;

        CommonShareBaseBean that = (CommonShareBaseBean) o;

        // Each text field is compared null-safely: two nulls match, while null against a value
        // does not.
        if (title != null ? !title.equals(that.title) : that.title != null)
            return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (appName != null ? !appName.equals(that.appName) : that.appName != null) return false;
        if (targetUrl != null ? !targetUrl.equals(that.targetUrl) : that.targetUrl != null)
            return false;
        if (imgUrl != null ? !imgUrl.equals(that.imgUrl) : that.imgUrl != null) return false;
        if (bm != null ? !bm.equals(that.bm) : that.bm != null) return false;
        // The platform is compared by reference, not with equals.
        if (sharePlatform != that.sharePlatform) return false;
        // The last check is written inverted: it yields true only when both listeners are null or
        // equal.
        return !(uiListener != null ? !uiListener.equals(that.uiListener) : that.uiListener != null);

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over the same eight fields that equals uses, with 0 for each
        // null, so equal beans hash alike; a bean with every field null hashes to 0.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (appName != null ? appName.hashCode() : 0);
        result = 31 * result + (targetUrl != null ? targetUrl.hashCode() : 0);
        result = 31 * result + (imgUrl != null ? imgUrl.hashCode() : 0);
        result = 31 * result + (bm != null ? bm.hashCode() : 0);
        result = 31 * result + (sharePlatform != null ? sharePlatform.hashCode() : 0);
        result = 31 * result + (uiListener != null ? uiListener.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Includes every base field; the CommonShareMusic override does not call this one.
        return "CommonShareBaseBean{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", appName='" + appName + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", bm=" + bm +
                ", sharePlatform=" + sharePlatform +
                ", uiListener=" + uiListener +
                '}';
    }
}
