// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.constant.SpinnerStyle): how a
// header or footer moves while it shows.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** The header or footer slides in together with the content. */
    Translate
}
