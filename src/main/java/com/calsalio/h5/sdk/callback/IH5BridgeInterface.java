package com.calsalio.h5.sdk.callback;

/**
 * 提供给js调用的本地接口
 */
public interface IH5BridgeInterface extends IAppJavaScriptsInterface {


    /**
     * 显示消息提示框
     *
     * @param message    提示内容
     * @param messageSec 提示内容
     * @param align      文字显示的方式
     * @param duration   消息显示的时间
     * @param position   消息显示的位置
     */
    void showToast(String message, String messageSec, String align, String duration, String position, IH5UiCallBack ih5UiCallBack);

    void hideToast();

    /**
     * 显示模态弹窗
     *
     * @param title     标题
     * @param content   内容
     * @param showCancel 是否显示取消按钮
     */
    void showAlertView(String title, String content, String cancel, String cancelColor, String confirm, String confirmColor, String showCancel, IH5UiCallBack ih5UiCallBack);


    /**
     * 弹窗提示
     *
     * @param itemList    按钮的文字数组
     * @param itemColor -  按钮文字颜色，字符串格式十六进制，如："#ff0000"
     * @param title 头部提示
     */
    void showActionSheet(String itemList, String itemColor, String title, IH5UiCallBack ih5UiCallBack);

    /**
     * 显示分享组件
     *
     * @param menu    弹出窗menu功能组件
     * @param itemList 弹出窗所需要的item栏目
     * @param showCancle 是否隐藏取消
     * @param shareFromH5   是否H5分享
     */
    void showShareActionSheet(String menu, String itemList, boolean showCancle, String shareFromH5, IH5UiCallBack ih5UiCallBack);


//    ---------------------------------------导航接口---------------------------------------

    /**
     * 设置导航标题
     *
     * @param title        底部的label标题
     * @param backgroundColor 导航栏背景色
     */
    void setNavigationBarTitle(String title, String value, String backgroundColor, String img, IH5UiCallBack ih5UiCallBack);


    /**
     * 设置导航栏右边按钮
     *
     * @param array 按钮数组 格式：[{text:"xxx",key:"xxx",img:"xxx",style:""},{text:"yyy",key:"yyy",img:"yyy",style:""}]
     */
    void setNavigationBarRightBarButtonItems(String array, IH5UiCallBack ih5UiCallBack);

    /**
     * 设置导航栏左边按钮
     *
     * @param array  按钮数组[{onclick:"xxx",text:"xxx",img:"xxx",style:""},{onclick:"yyy",text:"yyy",img:"yyy",style:""}]
     */
    void setNavigationBarLeftBarButtonItems(String array, IH5UiCallBack ih5UiCallBack);

    /**
     * 设置导航栏menu
     *
     * @param items  为按钮的事件方法名，如获取时间。
     */
    void setNavigationBarMenuItem(String array, String items, IH5UiCallBack ih5UiCallBack);


    /**
     * 通知webview显示出来
     */
    void onWebViewShow();
}
