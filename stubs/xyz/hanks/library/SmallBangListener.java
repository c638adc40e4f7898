// Stand-in for SmallBang (xyz.hanks.library.SmallBangListener): burst animation callbacks.
package xyz.hanks.library;

public interface SmallBangListener {
    void onAnimationStart();

    void onAnimationEnd();
}
