/*
 * Keeps a circular byte history for decompression and copies back-references into it. copyMatch
 * rejects a distance that reaches past `filled`, writes only up to `windowEnd`, leaves the part of
 * `len` that did not fit in `pendingLen`, and raises `filled` as `writePos` passes it.
 */
package codec;

import cache.BandConverter;

import xz.XzDataException;

public final class SlidingWindow {
    public final int windowSize;

    public final byte[] buffer;

    public int cursor = 0;

    public int writePos = 0;

    public int filled = 0;

    public int windowEnd = 0;

    public int pendingLen = 0;

    public int lastDist = 0;

    public SlidingWindow(int windowSize, BandConverter arrayCache) {
        this.windowSize = windowSize;
        this.buffer = new byte[windowSize];
    }

    public void copyMatch(int dist, int len) throws XzDataException {
        if (dist < 0 || dist >= filled)
            throw new XzDataException();

        int copySize = Math.min(windowEnd - writePos, len);
        pendingLen = len - copySize;
        lastDist = dist;

        // The match source wraps around the circular buffer.
        int matchPos = writePos - dist - 1;
        // Example: windowSize 8, writePos 2, dist 4 gives matchPos -3, which is moved to 5.
        if (dist >= writePos)
            matchPos += windowSize;

        do {
            buffer[writePos++] = buffer[matchPos++];
            if (matchPos == windowSize)
                matchPos = 0;
        } while (--copySize > 0);

        if (filled < writePos)
            filled = writePos;
    }
}
