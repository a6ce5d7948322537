// Stand-in for Minecraft 1.20.1's BlockableEventLoop, under both the server and the client: a task
// queue that the owning thread drains. The thread doing this loop's work counts as its own, so
// what that thread hands to execute runs at once.
package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

public abstract class BlockableEventLoop {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Thread runningThread;

    /** Runs the task now on this loop's thread, else queues it for that thread; any thread may call it. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == runningThread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /** Runs queued work on the calling thread; true when anything ran. */
    public boolean runAllTasks() {
        return onOwnThread(() -> {
            boolean ran = false;
            for (Runnable task; (task = tasks.poll()) != null; ran = true) {
                task.run();
            }
            return ran;
        });
    }

    /** Does the work with the calling thread as this loop's thread. */
    protected boolean onOwnThread(BooleanSupplier work) {
        Thread previous = runningThread;
        runningThread = Thread.currentThread();
        try {
            return work.getAsBoolean();
        } finally {
            runningThread = previous;
        }
    }
}
