/*
 * Holds a zero-filled 256-byte table, an index starting at 0 and a key length; a bad length throws
 * IllegalArgumentException.
 */
package app.crypto;

public final class ArcFourState {
    public final byte[] sBox = new byte[256];
    public int index = 0;
    public final int keyLength;

    // The length must lie between 1 and 256
    public ArcFourState(int keyLength) {
        if (keyLength < 1 || keyLength > 256) {
            throw new IllegalArgumentException();
        }
        this.keyLength = keyLength;
    }
}
