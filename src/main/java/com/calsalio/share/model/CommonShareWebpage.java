package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * Web page share content: the page link plus the base title, description and picture.
 */
public class CommonShareWebpage extends CommonShareBaseBean {
    private String webpageUrl;

    public CommonShareWebpage(CommonSharePlatform sharePlatform) {
        super(sharePlatform);
    }

    public CommonShareWebpage() {
        super();
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
