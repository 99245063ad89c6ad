/*
 * Share payload carrying several images as an array of URLs or paths, with equality and hashing
 * extended to compare the array element by element.
 */
package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

import java.util.Arrays;

public class CommonSharePicText extends CommonShareBaseBean {
    private String[] imgUrls;

    public CommonSharePicText(CommonSharePlatform sharePlatform) {
        super(sharePlatform);
    }

    public CommonSharePicText() {
        super();
    }

    public String[] getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(String[] imgUrls) {
        this.imgUrls = imgUrls;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CommonSharePicText that = (CommonSharePicText) o;

        // Arrays.equals compares contents, so two separate arrays holding the same strings match,
        // but null and an empty array do not.
        return Arrays.equals(imgUrls, that.imgUrls);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Arrays.hashCode gives 0 for null and 1 for an empty array, keeping the hash in step with
        // equals.
        result = 31 * result + Arrays.hashCode(imgUrls);
        return result;
    }
}
