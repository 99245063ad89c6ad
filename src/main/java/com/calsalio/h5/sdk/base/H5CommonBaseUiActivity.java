/*
 * Builds the screen for an H5 page in code: a RelativeLayout holding a full-size X5 WebView with a
 * custom title bar over its top edge. onCreate sets a no-title, translucent-status window, builds
 * the layout and locks portrait. Subclasses style the title in initCustomTitleConfig, which runs
 * once the views exist. The back key walks web history before leaving, and onDestroy detaches and
 * destroys the WebView.
 */
package com.calsalio.h5.sdk.base;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.h5.sdk.widget.HetH5CustomTitle;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebView;

/**
 * Desc H5页面Activity基类
 *  负责标题栏与WebView的布局初始化及销毁
 */

public abstract class H5CommonBaseUiActivity extends HetBaseActivity {

  private final String TAG = H5SdkManager.tagPrefix + H5CommonBaseUiActivity.class.getSimpleName();

  protected WebView mWebView;
  private RelativeLayout relativeLayout;
  public HetH5CustomTitle mCustomTitle;
  public FrameLayout contentLayout;
  private int titleHeight;//标题tool高度
  private int topPadding;//statusHeight

  protected abstract void initCustomTitleConfig();

  //////////////////////////// UI相关   ///////////////////////
  @Override protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before content is set, which happens inside
    // handleTitleBar, so this call comes first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      //当前页面沉浸式
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    super.onCreate(savedInstanceState);
    handleTitleBar();
    // mContext is assigned only after handleTitleBar returns, so code run from
    // initCustomTitleConfig sees whatever value super.onCreate left in it.
    mContext = this;
    // 页面默认是竖屏
    ScreenUtils.setScreenOrientation(this, Configuration.ORIENTATION_PORTRAIT);
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onPause() {
    super.onPause();
  }

  /**
   * 初始化标题栏控件
   */
  @SuppressLint("NewApi") private void handleTitleBar() {
    //默认标题
    titleHeight = (int) (getResources().getDisplayMetrics().density * 50);
    // titleHeight starts at 50dp in pixels, e.g. 150 at density 3.0. On KitKat and later the
    // status bar height is added, e.g. 150 + 72 = 222, and that height is reused below as the
    // title's top padding so its content clears the translucent status bar.
    topPadding = 0;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4
      topPadding = ScreenUtils.getStatusBarHeight(this);
      titleHeight += topPadding;
    }
    relativeLayout = new RelativeLayout(this);
    mWebView = new WebView(getApplicationContext());
    mWebView.setFocusable(true);
    RelativeLayout.LayoutParams contentParams =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    relativeLayout.addView(mWebView, contentParams);
    // 关闭X5 WebView滚动条的渐隐效果
    IX5WebViewExtension x5WebViewExtension = mWebView.getX5WebViewExtension();
    if (x5WebViewExtension != null) {
      x5WebViewExtension.setScrollBarFadingEnabled(false);
    }
    mCustomTitle = new HetH5CustomTitle(this);
    LinearLayout.LayoutParams customTitleParams =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            titleHeight);
    mCustomTitle.setLayoutParams(customTitleParams);
    mCustomTitle.setClipToPadding(true);// 不让布局浸入状态栏
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4
      mCustomTitle.setPadding(0, topPadding, 0, 0);
    } else {
      mCustomTitle.setPadding(0, 0, 0, 0);
    }
    // Added after the WebView and given no layout rules, so the title sits at the top-left and
    // draws over the top of the full-size WebView.
    relativeLayout.addView(mCustomTitle);
    // 设置主View 
    setContentView(relativeLayout);
    // Called last, so subclass configuration can rely on both mCustomTitle and mWebView.
    initCustomTitleConfig();
  }

  /**
   * 触发返回键
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Consumes the back key while the WebView has history; otherwise the default handling runs.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null && mWebView.canGoBack()) {
      mWebView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Views are removed from the container, then the bindJavaScript interface is removed and the
    // WebView is destroyed and nulled. The nulling makes the later checks in onKeyDown and
    // onLeftClick skip it.
    if (relativeLayout != null) {
      relativeLayout.removeAllViews();
    }
    if (mWebView != null) {
      mWebView.removeJavascriptInterface("bindJavaScript");
      mWebView.removeAllViews();
      mWebView.destroy();
      mWebView = null;
    }
  }
}
