/*
 * Text-only share content: the platform comes from the base bean, and the text itself lives in
 * content, which SinaWeibo sends as the Weibo text object.
 */
package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * Text share content.
 */
public class CommonShareTextOnly extends CommonShareBaseBean {
    private String content;

    public CommonShareTextOnly(CommonSharePlatform sharePlatform) {
        super(sharePlatform);
    }

    public CommonShareTextOnly() {
        super();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
