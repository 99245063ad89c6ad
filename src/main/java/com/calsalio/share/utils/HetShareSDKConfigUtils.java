/*
 * Loads share and login settings from the asset hetLoginSDKConfigs.xml on a background thread,
 * stores account feature flags through HetShareSDKSPUtil and per-platform share models through
 * HetShareDBHelper. startParse queues partXML. If the asset is missing, defaults are written.
 * Otherwise START_DOCUMENT builds and saves default models, each START_TAG goes through parseTag
 * to overwrite a flag or model fields, and the models are saved again at the end. The parser is
 * built once in the constructor, and the singleton keeps the first Context it was given.
 */
package com.calsalio.share.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.model.config.WXShareModel;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HetShareSDKConfigUtils {
    /**
     * Attribute and tag names matched against the XML with case-sensitive equals, so a tag named
     * "wechat" matches nothing.
     */
    private static final String DOLOGIN = "doLogin";
    private static final String LOGINID = "loginId";
    private static final String QQ = "QQ";
    private static final String QQ_ZONE = "QZone";
    private static final String SINA = "SinaWeibo";
    private static final String WX = "WeChat";
    private static final String WX_MOMENTS = "WechatMoments";
    private static HetShareSDKConfigUtils mReadConfigUtils;
    private Context mContext;
    private QQShareModel mQQConfigModel;
    private SinaShareModel mSinaConfigModel;
    private WXShareModel mWXConfigModel;
    private XmlPullParser mXmlPullParser;
    private XmlPullParserFactory mXmlPullParserFactory;
    /**
     * A single-thread executor runs queued parses one at a time, in the order they were submitted.
     */
    private ExecutorService xmlParseService;

    /**
     * Each instance gets its own executor and parser. Building one directly bypasses the
     * singleton, so two instances could parse at the same time.
     */
    public HetShareSDKConfigUtils(Context context) {
        this.mContext = context;
        if (this.xmlParseService == null) {
            this.xmlParseService = Executors.newSingleThreadExecutor();
        }
        initXmlPullParser();
    }

    /**
     * Double-checked creation. The Context passed on later calls is ignored in favour of the first
     * one.
     */
    public static HetShareSDKConfigUtils getInstance(Context context) {
        if (mReadConfigUtils == null) {
            synchronized (HetShareSDKConfigUtils.class) {
                if (mReadConfigUtils == null) {
                    mReadConfigUtils = new HetShareSDKConfigUtils(context);
                }
            }
        }
        return mReadConfigUtils;
    }

    /**
     * Builds the default models and saves them straight away. Default share order IDs are WeChat
     * 1, Moments 0, QQ Zone 2, QQ 3 and Sina 4. Default login IDs are WeChat 0, Sina 1 and QQ 2,
     * and QQ login is off.
     */
    private void initConfigModel() {
        this.mWXConfigModel = new WXShareModel();
        this.mQQConfigModel = new QQShareModel();
        this.mSinaConfigModel = new SinaShareModel();
        this.mWXConfigModel.setDoShare(true);
        this.mWXConfigModel.setDoMomentsShare(true);
        this.mWXConfigModel.setDoLogin(true);
        this.mWXConfigModel.setMomentsOrderId("0");
        this.mWXConfigModel.setWxOrderId("1");
        this.mWXConfigModel.setWxLoginId("0");
        this.mQQConfigModel.setDoShare(true);
        this.mQQConfigModel.setDoQQZoneShare(true);
        this.mQQConfigModel.setDoQQLogin(false);
        this.mQQConfigModel.setQqZoneOrderId("2");
        this.mQQConfigModel.setQqOrderId("3");
        this.mQQConfigModel.setQqLoginId("2");
        this.mSinaConfigModel.setDoShare(true);
        this.mSinaConfigModel.setDoLogin(true);
        this.mSinaConfigModel.setShareId("4");
        this.mSinaConfigModel.setSinaLoginId("1");
        // Because these defaults are saved here, they stay in the database even if the parse later
        // throws partway through.
        HetShareDBHelper.save(this.mContext, this.mQQConfigModel);
        HetShareDBHelper.save(this.mContext, this.mWXConfigModel);
        HetShareDBHelper.save(this.mContext, this.mSinaConfigModel);
    }

    /**
     * If creation fails, the parser stays null and partXML throws its NullPointerException once an
     * asset is found.
     */
    private void initXmlPullParser() {
        try {
            this.mXmlPullParserFactory = XmlPullParserFactory.newInstance();
            this.mXmlPullParserFactory.setNamespaceAware(true);
            this.mXmlPullParser = this.mXmlPullParserFactory.newPullParser();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    // Reads feature flags or per-platform share/login settings from the current start tag.
    private void parseTag(String tagName) {
        String loginId = null;
        // A null or empty tag name is skipped.
        if (!TextUtils.isEmpty(tagName)) {
            // Boolean.parseBoolean turns a missing attribute (null) or any value other than "true"
            // (ignoring case) into false. For example, isSupportPhone="yes" stores false.
            if (tagName.equals("Phone")) {
                String attributeValue = this.mXmlPullParser.getAttributeValue(null, "isSupportPhone");
                HetShareSDKSPUtil.putBoolean(this.mContext, "userPhone", Boolean.parseBoolean(attributeValue));
            } else if (tagName.equals("Email")) {
                String attributeValue = this.mXmlPullParser.getAttributeValue(null, "isSupportEmail");
                HetShareSDKSPUtil.putBoolean(this.mContext, "userEmail", Boolean.parseBoolean(attributeValue));
            } else if (tagName.equals("RegisterNotSetUserMessage")) {
                String attributeValue = this.mXmlPullParser.getAttributeValue(null, "isRegisterNotSetUserMessage");
                HetShareSDKSPUtil.putBoolean(this.mContext, "userRegisterNotSetUserMessage",
                        Boolean.parseBoolean(attributeValue));
            } else if (tagName.equals("AccountAndSmsCode")) {
                String attributeValue = this.mXmlPullParser.getAttributeValue(null, "isSupportAccountAndSmsCode");
                HetShareSDKSPUtil.putBoolean(this.mContext, "userAccountAndSmsCode",
                        Boolean.parseBoolean(attributeValue));
            } else if (tagName.equals("ThirdPlatform")) {
                String attributeValue = this.mXmlPullParser.getAttributeValue(null, "isSupportThirdPlatform");
                HetShareSDKSPUtil.putBoolean(this.mContext, "useThirdAccount", Boolean.parseBoolean(attributeValue));
            } else {
                String shareId;
                String doShare;
                String doLogin;
                // For any tag other than the five platform tags, all attributes stay null and none
                // of the branches below matches, so the tag has no effect.
                if (!tagName.equals(WX) && !tagName.equals(WX_MOMENTS) && !tagName.equals(SINA)
                        && !tagName.equals(QQ) && !tagName.equals(QQ_ZONE)) {
                    doLogin = null;
                    doShare = null;
                    shareId = null;
                } else {
                    shareId = this.mXmlPullParser.getAttributeValue(null, "shareId");
                    doShare = this.mXmlPullParser.getAttributeValue(null, "doShare");
                    doLogin = this.mXmlPullParser.getAttributeValue(null, DOLOGIN);
                    loginId = this.mXmlPullParser.getAttributeValue(null, LOGINID);
                }
                // Empty IDs fall back to the same values initConfigModel uses, but a missing
                // doShare or doLogin becomes false rather than the default true. For example,
                // <WeChat shareId="5"/> gives order "5", share off, login off and login ID "0".
                if (tagName.equals(WX)) {
                    this.mWXConfigModel.setWxOrderId(TextUtils.isEmpty(shareId) ? "1" : shareId);
                    this.mWXConfigModel.setDoShare(Boolean.parseBoolean(doShare));
                    this.mWXConfigModel.setDoLogin(Boolean.parseBoolean(doLogin));
                    this.mWXConfigModel.setWxLoginId(TextUtils.isEmpty(loginId) ? "0" : loginId);
                } else if (tagName.equals(WX_MOMENTS)) {
                    this.mWXConfigModel.setDoMomentsShare(Boolean.parseBoolean(doShare));
                    this.mWXConfigModel.setMomentsOrderId(TextUtils.isEmpty(shareId) ? "0" : shareId);
                } else if (tagName.equals(SINA)) {
                    this.mSinaConfigModel.setShareId(TextUtils.isEmpty(shareId) ? "4" : shareId);
                    this.mSinaConfigModel.setDoShare(Boolean.parseBoolean(doShare));
                    this.mSinaConfigModel.setDoLogin(Boolean.parseBoolean(doLogin));
                    this.mSinaConfigModel.setSinaLoginId(TextUtils.isEmpty(loginId) ? "1" : loginId);
                } else if (tagName.equals(QQ)) {
                    this.mQQConfigModel.setQqOrderId(TextUtils.isEmpty(shareId) ? "3" : shareId);
                    this.mQQConfigModel.setDoShare(Boolean.parseBoolean(doShare));
                    this.mQQConfigModel.setDoQQLogin(Boolean.parseBoolean(doLogin));
                    this.mQQConfigModel.setQqLoginId(TextUtils.isEmpty(loginId) ? "2" : loginId);
                } else if (tagName.equals(QQ_ZONE)) {
                    this.mQQConfigModel.setQqZoneOrderId(TextUtils.isEmpty(shareId) ? "2" : shareId);
                    this.mQQConfigModel.setDoQQZoneShare(Boolean.parseBoolean(doShare));
                }
            }
        }
    }

    private void partXML() throws IOException, XmlPullParserException {
        InputStream inputStream = null;
        try {
            // Only a missing asset is caught here. Other IO errors reach startParse, where they
            // are printed and swallowed.
            inputStream = this.mContext.getResources().getAssets().open("hetLoginSDKConfigs.xml");
        } catch (FileNotFoundException absent) {
            // no config asset: the defaults below
        }
        // With no asset, the defaults are written and saveConfigModel is not needed, because
        // initConfigModel has already saved the models.
        if (inputStream == null) {
            setDefaultConfigs();
            return;
        }
        if (this.mXmlPullParser == null) {
            throw new NullPointerException("the XmlPullParser cannot be null,make sure that you have invoked the getInstance().");
        }
        // The stream is read as UTF-8 whatever encoding the XML prolog declares.
        this.mXmlPullParser.setInput(inputStream, "UTF-8");
        int eventType = this.mXmlPullParser.getEventType();
        // Loops until END_DOCUMENT; START_DOCUMENT creates the models before any START_TAG is
        // handled, so parseTag never sees null models.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    initConfigModel();
                    break;
                case XmlPullParser.START_TAG:
                    parseTag(this.mXmlPullParser.getName());
                    break;
            }
            // END_TAG, TEXT and other events are passed over. The loop only advances.
            eventType = this.mXmlPullParser.next();
        }
        // Saved only after the whole document has been read. If parsing throws midway, the
        // database keeps the defaults saved at START_DOCUMENT.
        saveConfigModel();
    }

    /**
     * Once shut down, the executor finishes any running parse, and a later startParse would be
     * rejected by it.
     */
    private void release() {
        if (this.xmlParseService != null && !this.xmlParseService.isShutdown()) {
            this.xmlParseService.shutdown();
        }
    }

    private void saveConfigModel() {
        HetShareDBHelper.save(this.mContext, this.mQQConfigModel);
        HetShareDBHelper.save(this.mContext, this.mWXConfigModel);
        HetShareDBHelper.save(this.mContext, this.mSinaConfigModel);
    }

    /**
     * Writes only three of the five feature flags. The RegisterNotSetUserMessage and
     * AccountAndSmsCode flags keep whatever values they had before.
     */
    private void setDefaultConfigs() {
        initConfigModel();
        HetShareSDKSPUtil.putBoolean(this.mContext, "useThirdAccount", true);
        HetShareSDKSPUtil.putBoolean(this.mContext, "userPhone", true);
        HetShareSDKSPUtil.putBoolean(this.mContext, "userEmail", true);
    }

    /**
     * Returns at once, and the results appear later on the worker thread. Every exception is
     * printed and swallowed, so the caller is never told that loading failed.
     */
    public void startParse() {
        if (this.xmlParseService != null) {
            this.xmlParseService.execute(new Runnable() {
                public void run() {
                    try {
                        HetShareSDKConfigUtils.this.partXML();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
