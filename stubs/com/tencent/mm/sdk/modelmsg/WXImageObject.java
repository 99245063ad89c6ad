// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelmsg.WXImageObject (picture content).
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
    public String imagePath;
}
