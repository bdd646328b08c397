/*
 * Pairs a lock file in a given directory with an in-process ReentrantLock, looked up by the file's
 * absolute path, so every instance for the same path shares one lock. release closes `channel`
 * when one is set, ignoring close errors, and then unlocks.
 */
package storage;

import androidx.appcompat.widget.a2_2;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class LockFile {
    // One in-process lock per lock-file path, shared by all instances.
    public static final HashMap locks = new HashMap();
    
    public final boolean shared;
    public FileChannel channel;

    public final File lockFile;
    public final Lock lock;
    
    public LockFile(String prefsName, File directory, boolean shared) {
        lockFile = new File(directory, a2_2.c(prefsName, ".lck"));
        String lockPath = lockFile.getAbsolutePath();
        HashMap sharedLocks = locks;
        Lock concreteLock;
        // HashMap is not thread-safe, so the lookup and the insert happen as one step under the
        // map's monitor.
        synchronized(sharedLocks) {
            concreteLock = (Lock) sharedLocks.get(lockPath);
            if(concreteLock == null) {
                concreteLock = new ReentrantLock();
                sharedLocks.put(lockPath, concreteLock);
            }
        }
        lock = concreteLock;
        this.shared = shared;
    }

    public void release() {
        FileChannel fileChannel = channel;
        if (fileChannel != null) {
            try {
                fileChannel.close();
            } catch (IOException e) {
            }
        }
        // ReentrantLock.unlock throws IllegalMonitorStateException if the calling thread does not
        // hold the lock.
        lock.unlock();
    }
}
