// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelmsg.WXMusicObject (music content).
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
    public String musicDataUrl;
}
