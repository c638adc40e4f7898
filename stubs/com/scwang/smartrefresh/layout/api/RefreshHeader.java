// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the refresh header type.
package com.scwang.smartrefresh.layout.api;

/** A view shown above the content while it is pulled down or refreshing. */
public interface RefreshHeader {
}
