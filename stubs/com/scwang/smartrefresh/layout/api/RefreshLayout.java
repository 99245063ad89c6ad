// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.api.RefreshLayout): the layout as
// its header/footer creators and listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Colour resources handed to the header and footer: [0] background, [1] accent. */
    void setPrimaryColorsId(int... colorIds);
}
