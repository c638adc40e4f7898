// Stand-in for Umeng push's tag manager type and its result.
package com.umeng.message.common.inter;

public interface ITagManager {
    class Result {
    }
}
