/*
 * Creates daemon threads for an executor, naming each from a prefix and, in numbering mode, from a
 * shared counter that is incremented once per thread. The constructor fixes mode at 1, so the
 * threads it builds carry the bare prefix.
 */
package concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final int mode;

    public final String namePrefix;

    public final AtomicInteger threadCount;

    public NamedThreadFactory(String name, AtomicInteger counter) {
        this.mode = 1;
        this.namePrefix = name;
        this.threadCount = counter;
    }

    @Override
    public Thread newThread(Runnable command) {
        String name;
        // Mode 1 uses the bare prefix; any other mode numbers each thread.
        switch (mode){
            case 0:
            default:
                name = new StringBuilder(namePrefix).append('-').append(threadCount.incrementAndGet()).toString();
                break;
            case 1:
                name = namePrefix;
                break;
        }
        Thread t = new Thread(command, name);
        // Daemon threads do not keep the JVM running after the other threads end.
        t.setDaemon(true);
        return t;
    }
}
