/*
 * Verifies an XZ index against the blocks that were actually decoded. addRecord must be called
 * once for each block before decodeIndex runs. Each call adds to the running totals (padded size,
 * uncompressed size, encoded record bytes, record count) and feeds both sizes into a digest.
 * decodeIndex then reads the stored index, rebuilds the same totals and digest in a second decoder
 * from the stored records, and requires everything to match. It then checks the zero padding and
 * the CRC32 that follows. Any mismatch raises XzDataException.
 */
package xz;

import check.Digest;
import check.FallbackDigest;
import check.Sha256Digest;

import util.VarIntReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import exceptions.IndexOverflowException;
import exceptions.XzDataException;

public final class XzIndexDecoder {

    /**
     * SHA-256 is used when the platform provides it; otherwise a fallback digest is used. Two
     * decoders are compared only through this digest's output.
     */
    public final Digest checksum;
    /**
     * One exception instance is created up front and rethrown on every overflow.
     */
    public final IndexOverflowException indexError;
    public long paddedSize = 0;
    public long uncompressedSize = 0;
    public long indexSize = 0;
    public long recordCount = 0;

    public XzIndexDecoder() {
        this.indexError = new XzDataException();
        Digest digest;
        try {
            digest = new Sha256Digest();
        } catch (NoSuchAlgorithmException e) {
            digest = new FallbackDigest();
        }
        this.checksum = digest;
    }

    public final void addRecord(long unpaddedSize, long blockUncompressedSize) throws IndexOverflowException {
        // Rounds the unpadded size up to a multiple of four, so 13 becomes 16 and 16 stays 16.
        this.paddedSize += (unpaddedSize + 3) & (-4);
        this.uncompressedSize += blockUncompressedSize;
        // encoded sizes of both values as variable-length integers (7 bits per byte)
        int unpaddedSizeBytes = 0;
        // Counts the 7-bit groups a variable-length integer needs; 300 needs 2 bytes, and 0 still
        // needs 1 because the do-while runs at least once.
        long remaining = unpaddedSize;
        do {
            unpaddedSizeBytes++;
            remaining >>= 7;
        } while (remaining != 0L);
        int uncompressedSizeBytes = 0;
        remaining = blockUncompressedSize;
        do {
            uncompressedSizeBytes++;
            remaining >>= 7;
        } while (remaining != 0L);
        this.indexSize += uncompressedSizeBytes + unpaddedSizeBytes;
        this.recordCount++;

        int recordCountBytes = 0;
        remaining = this.recordCount;
        do {
            recordCountBytes++;
            remaining >>= 7;
        } while (remaining != 0L);

        // indicator byte, record count, records and CRC32, padded to a multiple of four
        if (paddedSize < 0 || uncompressedSize < 0 || (recordCountBytes + 1 + indexSize + 4 + 3 & (-4)) > 17179869184L || paddedSize + 12 + (recordCountBytes + 1 + indexSize + 4 + 3 & (-4)) + 12 < 0) {
            throw this.indexError;
        }
        // Both sizes are written as 16 big-endian bytes, so the digest depends on every record's
        // values and on their order.
        ByteBuffer wrap = ByteBuffer.allocate(16);
        wrap.putLong(unpaddedSize);
        wrap.putLong(blockUncompressedSize);

        byte[] bufArray = wrap.array();
        this.checksum.update(bufArray, 0, bufArray.length);
    }

    public final void decodeIndex(InputStream inputStream) throws IOException {
        CRC32 crc32 = new CRC32();
        // The index indicator byte has already been consumed by the caller, but it is covered by
        // the CRC, so a zero byte is fed in first.
        crc32.update(0); // index indicator byte

        CheckedInputStream checkedInput = new CheckedInputStream(inputStream, crc32);
        long storedRecordCount = VarIntReader.readVarLong(checkedInput);
        // The stored count must equal the number of blocks recorded through addRecord.
        if (storedRecordCount != this.recordCount) {
            throw new XzDataException("XZ Block Header or the start of XZ Index is corrupt");
        }
        final XzIndexDecoder decoder = new XzIndexDecoder();
        long indexRecordCount = 0L;
        while (indexRecordCount < recordCount) {
            long unpaddedSize = VarIntReader.readVarLong(checkedInput);
            long blockUncompressedSize = VarIntReader.readVarLong(checkedInput);
            try {
                decoder.addRecord(unpaddedSize, blockUncompressedSize);
                // The check stops as soon as a partial total exceeds the expected one, without
                // reading the remaining records.
                if (decoder.paddedSize > this.paddedSize || decoder.uncompressedSize > this.uncompressedSize || decoder.indexSize > this.indexSize) {
                    throw new XzDataException("XZ Index is corrupt");
                }
                indexRecordCount++;
            } catch (IndexOverflowException e) {
                throw new XzDataException("XZ Index is corrupt");
            }
        }
        // The counts can agree while the sizes are spread over the records differently; the digest
        // comparison catches that.
        if (decoder.paddedSize == this.paddedSize && decoder.uncompressedSize == this.uncompressedSize && decoder.indexSize == this.indexSize && Arrays.equals(decoder.checksum.finish(), this.checksum.finish())) {
            DataInputStream dataInputStream = new DataInputStream(checkedInput);
            int recordCountBytes = 0;
            long remaining = this.recordCount;
            do {
                recordCountBytes++;
                remaining >>= 7;
            } while (remaining != 0L);
            // the extra byte is the index indicator
            for (int indexPadding = (int) ((4 - (recordCountBytes + 1 + this.indexSize + 4)) & 3L); indexPadding > 0; indexPadding--) {
                if (dataInputStream.readUnsignedByte() != 0) {
                    throw new XzDataException("XZ Index is corrupt");
                }
            }
            // The value is taken before the CRC bytes are read, because reading them through the
            // checked stream would change it.
            long value = crc32.getValue();
            // The stored CRC32 is little-endian, so byte i is compared with bits 8i to 8i+7 of the
            // computed value.
            for (int crcByteIndex = 0; crcByteIndex < 4; crcByteIndex++) {
                if (((value >>> (crcByteIndex * 8)) & 255) != ((long) dataInputStream.readUnsignedByte())) {
                    throw new XzDataException("XZ Index is corrupt");
                }
            }
        } else {
            throw new XzDataException("XZ Index is corrupt");
        }
    }
}
