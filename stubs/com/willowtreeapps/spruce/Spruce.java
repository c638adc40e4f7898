// Stand-in for Spruce (com.willowtreeapps.spruce.Spruce): plays animators on each child of a
// view group, one child after another.
package com.willowtreeapps.spruce;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.ViewGroup;

import com.willowtreeapps.spruce.sort.DefaultSort;
import com.willowtreeapps.spruce.sort.SortFunction;

import java.util.ArrayList;
import java.util.List;

public class Spruce {

    public static class SpruceBuilder {
        private final ViewGroup viewGroup;
        private SortFunction sortFunction = new DefaultSort(0);
        private Animator[] animators = new Animator[0];

        public SpruceBuilder(ViewGroup viewGroup) {
            this.viewGroup = viewGroup;
        }

        public SpruceBuilder sortWith(SortFunction function) {
            this.sortFunction = function;
            return this;
        }

        public SpruceBuilder animateWith(Animator... animators) {
            this.animators = animators;
            return this;
        }

        /** Starts a copy of each animator on each child, delayed by the sort function. */
        public Animator start() {
            List<Animator> all = new ArrayList<>();
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                for (Animator animator : animators) {
                    Animator copy = animator.clone();
                    copy.setTarget(viewGroup.getChildAt(i));
                    copy.setStartDelay(sortFunction.getDelay(i));
                    all.add(copy);
                }
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether(all);
            set.start();
            return set;
        }
    }
}
