/*
 * Checks TaskManager chains: steps added with next run in that order, background steps off the
 * main thread and UI steps on it, and each step receives the previous step's result. A step that
 * throws ends the chain. Every step records its name, its parameter and its thread in steps, and
 * settle idles the main looper until that list stops growing.
 */
package com.veldavio.common.base.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskManagerTest {

    /**
     * Copy-on-write because background steps add to it while the test thread reads its size.
     */
    private final List<String> steps = new CopyOnWriteArrayList<>();

    private TaskManager.BackgroundTask<Object> background(final String name, final Object result) {
        return new TaskManager.BackgroundTask<Object>() {
            @Override
            public Object doWork(Object param) throws IOException {
                // Tags the step @main or @bg by comparing the current looper with the main one.
                boolean onMain = Looper.myLooper() == Looper.getMainLooper();
                steps.add(name + "(" + param + ")" + (onMain ? "@main" : "@bg"));
                // Passing an IOException as the result makes the step throw it instead of
                // returning it.
                if (result instanceof IOException) {
                    throw (IOException) result;
                }
                return result;
            }
        };
    }

    private TaskManager.UITask<Object> ui(final String name, final Object result) {
        return new TaskManager.UITask<Object>() {
            @Override
            public Object doWork(Object param) {
                boolean onMain = Looper.myLooper() == Looper.getMainLooper();
                steps.add(name + "(" + param + ")" + (onMain ? "@main" : "@bg"));
                return result;
            }
        };
    }

    /** Runs the main looper until the steps stop changing for a while. */
    private void settle() throws InterruptedException {
        // Ends after 20 rounds in a row with no new step, about 200 ms of quiet at 10 ms each; any
        // new step resets the count to 0.
        int seen = -1;
        int quiet = 0;
        while (quiet < 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            quiet = steps.size() == seen ? quiet + 1 : 0;
            seen = steps.size();
        }
    }

    @Test
    public void stepsRunInOrderOnTheirThreadsEachGettingThePreviousResult() throws Exception {
        new TaskManager()
                .next(background("load", "a"))
                .next(ui("show", "b"))
                .next(background("save", "c"))
                .next(ui("done", null))
                .start(RuntimeEnvironment.getApplication());
        settle();
        // The first step gets null; each later step gets the value that the one before it
        // returned.
        assertEquals("[load(null)@bg, show(a)@main, save(b)@bg, done(c)@main]", steps.toString());
    }

    @Test
    public void aThrowingStepEndsTheChain() throws Exception {
        new TaskManager()
                .next(background("load", new IOException("当前无可用网络连接, 请检查网络设置")))
                .next(ui("show", "b"))
                .start(RuntimeEnvironment.getApplication());
        settle();
        // Once the load throws, show never runs.
        assertEquals("[load(null)@bg]", steps.toString());
    }
}
