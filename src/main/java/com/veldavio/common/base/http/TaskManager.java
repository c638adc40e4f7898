package com.veldavio.common.base.http;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.veldavio.common.exception.NoNetworkException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs a chain of steps in the order they were added with next(). A BackgroundTask runs off the
 * main thread, a UITask on it. Each step gets what the step before it returned (the first gets
 * null). A step that throws ends the chain: the error is logged and the later steps do not run.
 */
public class TaskManager {
    private static final String TAG = "TaskManager";

    /** Daemon threads, so pending background work does not keep the process alive. */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    private final List<Task> tasks = new ArrayList<>();
    private Handler uiHandler;

    public TaskManager next(Task task) {
        tasks.add(task);
        return this;
    }

    /**
     * Starts the chain. The context only gives the main looper, so the application context does.
     */
    public void start(Context context) {
        uiHandler = new Handler(context.getMainLooper());
        runStep(0, null);
    }

    @SuppressWarnings("unchecked")
    private void runStep(final int index, final Object input) {
        if (index >= tasks.size()) {
            return;
        }
        final Task task = tasks.get(index);
        Runnable step = new Runnable() {
            @Override
            public void run() {
                Object output;
                try {
                    output = task.doWork(input);
                } catch (Exception e) {
                    Log.e(TAG, "step " + index + " failed, chain stopped: " + e, e);
                    return;
                }
                runStep(index + 1, output);
            }
        };
        if (task instanceof UITask) {
            uiHandler.post(step);
        } else {
            EXECUTOR.execute(step);
        }
    }

    /**
     * One step of the chain. T is the type of the previous step's result.
     */
    public abstract static class Task<T> {
        public abstract Object doWork(T param) throws IOException, NoNetworkException;
    }

    /**
     * A step run off the main thread, for network and disk work.
     */
    public abstract static class BackgroundTask<T> extends Task<T> {
    }

    /**
     * A step run on the main thread, for updating the screen.
     */
    public abstract static class UITask<T> extends Task<T> {
    }
}
