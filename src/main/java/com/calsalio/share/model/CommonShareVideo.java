/*
 * Share payload for video, adding a normal and a low-bandwidth link to the base fields.
 */
package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * equals and hashCode are inherited, so they compare only base fields; videoUrl and
 * videoLowBandUrl take no part.
 */
public class CommonShareVideo extends CommonShareBaseBean {
    private String videoUrl;
    private String videoLowBandUrl;

    public CommonShareVideo(CommonSharePlatform sharePlatform) {
        super(sharePlatform);
    }

    public CommonShareVideo() {
        super();
    }

    public String getVideoLowBandUrl() {
        return videoLowBandUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoLowBandUrl(String videoLowBandUrl) {
        this.videoLowBandUrl = videoLowBandUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
