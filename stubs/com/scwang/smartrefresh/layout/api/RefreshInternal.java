// Stand-in for SmartRefreshLayout 1.0.x: what the layout asks of a header or a footer.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshInternal {
    View getView();

    SpinnerStyle getSpinnerStyle();

    /** Resolved colours: [0] background, [1] accent. */
    void setPrimaryColors(int... colors);

    /** The refresh or load-more has started. */
    void onStartAnimator();

    /** The refresh or load-more has ended. */
    void onFinish();
}
