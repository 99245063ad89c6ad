/*
 * Share payload for music: adds four links to the base fields, a play link and a data link each in
 * a normal and a low-bit-rate form. Its equals and hashCode first defer to the base class and then
 * fold in the four links, so two music beans match only when the base fields and all four links
 * match.
 */
package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

public class CommonShareMusic extends CommonShareBaseBean {
    private String musicUrl;//上传的音乐播放链接
    private String musicDataUrl;//上传的音乐源链接
    private String musicLowBandUrl;//上传的低比特的音乐播放链接
    private String musicLowBandDataUrl;//上传的低比特的音乐数据链接

    /**
     * Sets only the platform; every link starts null.
     */
    public CommonShareMusic(CommonSharePlatform sharePlatform) {
        super(sharePlatform);
    }

    public CommonShareMusic() {
        super();
    }

    public String getMusicDataUrl() {
        return musicDataUrl;
    }

    public String getMusicLowBandDataUrl() {
        return musicLowBandDataUrl;
    }

    public String getMusicLowBandUrl() {
        return musicLowBandUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicDataUrl(String musicDataUrl) {
        this.musicDataUrl = musicDataUrl;
    }

    public void setMusicLowBandDataUrl(String musicLowBandDataUrl) {
        this.musicLowBandDataUrl = musicLowBandDataUrl;
    }

    public void setMusicLowBandUrl(String musicLowBandUrl) {
        this.musicLowBandUrl = musicLowBandUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Same class check as the base, after which the cast below cannot fail.
        if (o == null || getClass() != o.getClass()) return false;
        // The base fields must match before the music links are compared.
        if (!super.equals(o)) return false;

        CommonShareMusic that = (CommonShareMusic) o;

        if (musicUrl != null ? !musicUrl.equals(that.musicUrl) : that.musicUrl != null)
            return false;
        if (musicDataUrl != null ? !musicDataUrl.equals(that.musicDataUrl) : that.musicDataUrl != null)
            return false;
        if (musicLowBandUrl != null ? !musicLowBandUrl.equals(that.musicLowBandUrl) : that.musicLowBandUrl != null)
            return false;
        // The last link uses the inverted null-safe form: true when both are null or equal.
        return !(musicLowBandDataUrl != null ? !musicLowBandDataUrl.equals(that.musicLowBandDataUrl) : that.musicLowBandDataUrl != null);

    }

    @Override
    public int hashCode() {
        // Starts from the base hash and folds in each link with the 31 multiplier; with all fields
        // null the result stays 0.
        int result = super.hashCode();
        result = 31 * result + (musicUrl != null ? musicUrl.hashCode() : 0);
        result = 31 * result + (musicDataUrl != null ? musicDataUrl.hashCode() : 0);
        result = 31 * result + (musicLowBandUrl != null ? musicLowBandUrl.hashCode() : 0);
        result = 31 * result + (musicLowBandDataUrl != null ? musicLowBandDataUrl.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists only the four music links; title, platform and the other base fields are left out.
        return "CommonShareMusic{" +
                "musicUrl='" + musicUrl + '\'' +
                ", musicDataUrl='" + musicDataUrl + '\'' +
                ", musicLowBandUrl='" + musicLowBandUrl + '\'' +
                ", musicLowBandDataUrl='" + musicLowBandDataUrl + '\'' +
                '}';
    }
}
