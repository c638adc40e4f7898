// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): how the header moves.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** The header slides in with the content. */
    Translate
}
