/*
 * Gathers unrelated helpers: SQL placeholder lists, decoding of raw framed byte records into typed
 * packet objects, naming of location priority values, trimming of repeated stack frames, and
 * level-gated Android logging under one fixed tag. decodeRecord checks a frame's start, header and
 * end bytes and, for some sources, its checksum. It then chooses a packet class from the id byte,
 * copies the whole frame into it and sets its device type. The three log methods each ask
 * isLoggable first.
 */
package storage;

import android.util.Log;

import bytes.PacketBuffer;

import app.lockout.FrequencyTypeConverters;

import device.DeviceType;

import java.util.HashMap;
import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

import messages.BlockClickListener;
import messages.EventQueue;
import messages.EventReceiver;
import messages.EventSubscriber;
import messages.Id02Packet;
import messages.Id04Packet;
import messages.Id20Packet;
import messages.Id25Packet;
import messages.Id43Packet;
import messages.Id63Packet;
import messages.Id65Packet;
import messages.Id67Packet;
import messages.Id72Packet;
import messages.PrefChangeListener;
import messages.RetryPolicy;

import packet.ByteArrayBuilder;
import packet.ByteSequence;
import packet.GenericPacket;
import packet.Id66Packet;
import packet.ScanResultHolder;

import packets.AlertLabelFunction;
import packets.AudioTrackConfig;
import packets.DefaultRetryPolicy;
import packets.Event;
import packets.Id01Packet;
import packets.Id03Packet;
import packets.Id11Packet;
import packets.Id13Packet;
import packets.Id18Packet;
import packets.Id24Packet;
import packets.Id33Packet;
import packets.Id34Packet;
import packets.Id71Packet;
import packets.Id75Packet;
import packets.Id76Packet;
import packets.SettingsHost;
import packets.StateConstants;
import packets.SuspendFunction;

public final class LogUtils implements FrequencyTypeConverters {
    public static PacketBuffer buffer;

    public static final LogUtils INSTANCE = new LogUtils();

    public static final LogUtils DEFAULT = new LogUtils();

    /**
     * Writes i question marks separated by commas; for example, i = 3 gives "?,?,?", and zero or a
     * negative count appends nothing.
     */
    public static void appendPlaceholders(StringBuilder stringBuilder, int i) {
        for(int i2 = 0; i2 < i; ++i2) {
            stringBuilder.append("?");
            if(i2 < i - 1) {
                stringBuilder.append(",");
            }
        }
    }

    // Checks the frame (0xAA start, 0xAB end, checksum where required) and builds the packet for its id.
    public static final ByteSequence decodeRecord(ScanResultHolder holder, PacketBuffer byteBuffer, DeviceType deviceType) {
        ByteSequence byteArrayBuilder;
        boolean matched;
        int dataLen = byteBuffer.size;
        // A record shorter than six bytes returns null and leaves the buffer intact, unlike the
        // other return paths, which clear it.
        if(dataLen < 6) {
            return null;
        }
        // -48 is 0xD0 and -32 is 0xE0, so the second byte must have bits 0xD0 set and the third
        // byte its top three bits set.
        if(byteBuffer.get(0) == (byte) 0xaa && (byteBuffer.get(1) & -48) == -48) {
            byte byte2 = byteBuffer.get(2);
            if((byte2 & -32) == -32) {
                // A frame with the right header but no 0xAB end byte is dropped, and the buffer is
                // cleared at once.
                if(byteBuffer.get(dataLen - 1) != (byte) 0xab) {
                    byteBuffer.clear();
                    matched = false;
                } else {
                    byte byte3 = byteBuffer.get(3);
                    // Adding 32 to a third byte whose top three bits are set leaves a small value;
                    // for example, 0xEA gives 10 and 0xE9 gives 9.
                    byte lowBits = (byte) (byte2 + 32);
                    boolean knownSource = lowBits == 10 || lowBits == 9 || lowBits == -104;
                    if(knownSource || deviceType != DeviceType.UNKNOWN_DEVICE || (byte3 == 2 && byte2 == 6)) {
                        // A checksum is checked when that value is 10, or, for other sources, when
                        // the caller's device type is the one named here; other accepted frames
                        // skip the check.
                        if(knownSource ? lowBits == 10 : deviceType == DeviceType.VALENTINE_ONE) {
                            int length = byteBuffer.size;
                            int checkedLen = length - 2;
                            if(length <= 0) {
                                throw new IllegalArgumentException("start = 0 exceeds the length of byte data = " + byteBuffer.size);
                            }
                            int rangeEnd = checkedLen + 0;
                            if(rangeEnd > length) {
                                throw new IllegalArgumentException(new StringBuilder("The range of bytes = ").append(rangeEnd).append(" exceeds the length of byte data = ").append(byteBuffer.size).toString());
                            }
                            // The checksum is the byte-truncated sum of every byte except the last
                            // two, and it must equal the second to last byte. Example: for AA DA
                            // EA 01 cs AB, the sum 0xAA+0xDA+0xEA+0x01 is 0x26F, so cs must be
                            // 0x6F.
                            byte checksum = 0;
                            for(int k = 0; k < checkedLen; k++) {
                                checksum = (byte) (checksum + byteBuffer.data[k]);
                            }
                            if(byteBuffer.get(dataLen - 2) == checksum) {
                                matched = true;
                            } else {
                                matched = false;
                            }
                        } else {
                            matched = true;
                        }
                    } else {
                        matched = false;
                    }
                }
            } else {
                matched = false;
            }
        } else {
            matched = false;
        }

        if(matched) {
            // Byte 3, read unsigned, is the packet id. Some ids share a class (1 and 54; 17, 21
            // and 22; 19, 98 and 115), and 97 and unknown ids fall back to GenericPacket.
            int payloadType = byteBuffer.get(3) & 0xFF;
            ByteSequence outBuffer;
            switch(payloadType) {
                case 1:
                    outBuffer = new Id01Packet(dataLen);
                    break;
                case 2:
                    outBuffer = new Id02Packet(dataLen);
                    break;
                case 3:
                    outBuffer = new Id03Packet(dataLen);
                    break;
                case 4:
                    outBuffer = new Id04Packet(dataLen);
                    break;
                case 17:
                    outBuffer = new Id11Packet(dataLen);
                    break;
                case 18:
                    outBuffer = new PrefChangeListener(dataLen);
                    break;
                case 19:
                    outBuffer = new Id13Packet(dataLen);
                    break;
                case 20:
                    outBuffer = new AlertLabelFunction(dataLen);
                    break;
                case 21:
                    outBuffer = new Id11Packet(dataLen);
                    break;
                case 22:
                    outBuffer = new Id11Packet(dataLen);
                    break;
                case 23:
                    outBuffer = new EventReceiver(dataLen);
                    break;
                case 24:
                    outBuffer = new Id18Packet(dataLen);
                    break;
                case 25:
                    outBuffer = new DefaultRetryPolicy(dataLen);
                    break;
                case 32:
                    outBuffer = new Id20Packet(dataLen);
                    break;
                case 33:
                    outBuffer = new RetryPolicy(dataLen);
                    break;
                case 34:
                    outBuffer = new AudioTrackConfig(dataLen);
                    break;
                case 35:
                    outBuffer = new EventSubscriber(dataLen);
                    break;
                case 36:
                    outBuffer = new Id24Packet(dataLen);
                    break;
                case 37:
                    outBuffer = new Id25Packet(dataLen);
                    break;
                case 49:
                    outBuffer = new ByteArrayBuilder(dataLen);
                    break;
                case 50:
                    outBuffer = new SettingsHost(dataLen);
                    break;
                case 51:
                    outBuffer = new Id33Packet(dataLen);
                    break;
                case 52:
                    outBuffer = new Id34Packet(dataLen);
                    break;
                case 53:
                    outBuffer = new Event(dataLen);
                    break;
                case 54:
                    outBuffer = new Id01Packet(dataLen);
                    break;
                case 65:
                    outBuffer = new StateConstants(dataLen);
                    break;
                case 66:
                    outBuffer = new SuspendFunction(dataLen);
                    break;
                case 67:
                    outBuffer = new Id43Packet(dataLen);
                    break;
                case 97:
                    outBuffer = new GenericPacket(dataLen);
                    break;
                case 98:
                    outBuffer = new Id13Packet(dataLen);
                    break;
                case 99:
                    outBuffer = new Id63Packet(dataLen);
                    break;
                case 100:
                    outBuffer = new BlockClickListener(dataLen);
                    break;
                case 101:
                    outBuffer = new Id65Packet(dataLen);
                    break;
                case 102:
                    outBuffer = new Id66Packet(dataLen);
                    break;
                case 103:
                    outBuffer = new Id67Packet(dataLen);
                    break;
                case 113:
                    outBuffer = new Id71Packet(dataLen);
                    break;
                case 114:
                    outBuffer = new Id72Packet(dataLen);
                    break;
                case 115:
                    outBuffer = new Id13Packet(dataLen);
                    break;
                case 116:
                    outBuffer = new EventQueue(dataLen);
                    break;
                case 117:
                    outBuffer = new Id75Packet(dataLen);
                    break;
                case 118:
                    outBuffer = new Id76Packet(dataLen);
                    break;
                default:
                    outBuffer = new GenericPacket(dataLen);
                    break;
            }

            // The whole frame, header and trailer included, is copied into the packet's own array.
            // That array must be at least as long as the frame, or an IllegalArgumentException is
            // thrown.
            byte[] dataBuffer = outBuffer.data;
            int sequenceLen = byteBuffer.size;
            if(dataBuffer != null) {
                if(0 + sequenceLen > sequenceLen) {
                    throw new IllegalArgumentException("start exceeds the length of byte data");
                } else if(sequenceLen > dataBuffer.length) {
                    throw new IllegalArgumentException("The data to be copied exceeds the bounds of the buffer.");
                } else {
                    System.arraycopy(byteBuffer.data, 0, dataBuffer, 0, sequenceLen);
                    byte[] copied = outBuffer.data;
                    boolean readsDeviceType = false;
                    if(copied != null) {
                        // When the low nibble of the third byte is 10 or 9, the packet reads its
                        // own device type from its bytes; otherwise it takes the caller's.
                        int lowNibble = copied[2] & 15;
                        readsDeviceType = ((lowNibble == 10)
                                                 || (lowNibble == 9))
                                              || (lowNibble == -104);
                    }

                    if(readsDeviceType) {
                        outBuffer.deviceType = outBuffer.readDeviceType();
                    } else {
                        outBuffer.deviceType = deviceType;
                    }
                }
            }else {
                throw new NullPointerException("data [] cannot be null!");
            }
            byteArrayBuilder = outBuffer;
        } else {
            byteArrayBuilder = null;
        }
        // The input buffer is emptied whether or not the frame was accepted.
        byteBuffer.clear();
        return byteArrayBuilder;
    }

    /**
     * Maps 100, 102, 104 and 105 to the matching location request priority names; any other value
     * throws IllegalArgumentException.
     */
    public static String priorityName(int i) {
        if(i == 100) {
            return "HIGH_ACCURACY";
        }
        if(i == 102) {
            return "BALANCED_POWER_ACCURACY";
        }
        if(i != 104) {
            if(i == 105) {
                return "PASSIVE";
            }
            throw new IllegalArgumentException();
        }
        return "LOW_POWER";
    }

    // Collapses repeated frame sequences, keeping at most ten repetitions of each.
    public StackTraceElement[] trimStackTrace(StackTraceElement[] arrayOfStackTraceElements) {
        // rec holds, for each frame already kept, the index where it was last seen, so a second
        // sighting marks a possible repeating block whose length is i minus that index.
        HashMap<StackTraceElement, Integer> rec = new HashMap<StackTraceElement, Integer>();

        // sliced never overflows: each kept element comes from a distinct input index, so
        // slicedIndex never passes i.
        StackTraceElement[] sliced = new StackTraceElement[arrayOfStackTraceElements.length];
        int slicedIndex = 0;

        int loopCount = 1;

        for(int i = 0; i < arrayOfStackTraceElements.length; i++) {
            StackTraceElement traceEl = arrayOfStackTraceElements[i];

            Integer prev = rec.get(traceEl);
            if(prev != null) {
                int prevIndex = prev.intValue();
                int lm = i - prevIndex;
                boolean patternMatching = false;

                // The candidate block must fit before the end of the array and must match the
                // earlier block element by element.
                if(i + lm <= arrayOfStackTraceElements.length) {
                    patternMatching = true;
                    for(int k = 0; k < lm; k++) {
                        if(!arrayOfStackTraceElements[prevIndex + k].equals(arrayOfStackTraceElements[i + k])) {
                            patternMatching = false;
                            break;
                        }
                    }
                }

                if(patternMatching) {
                    int skipCount = i - prev.intValue();

                    // loopCount counts copies of the current block, with the first occurrence
                    // counted as 1, so blocks after the tenth are skipped but still stepped over.
                    if(loopCount < 10) {
                        System.arraycopy(arrayOfStackTraceElements, i, sliced, slicedIndex, skipCount);
                        loopCount++;
                        slicedIndex += skipCount;
                    }

                    rec.put(traceEl, i);
                    // Together with the loop's increment, this moves i to just after the repeated
                    // block.
                    i += skipCount - 1;

                    continue;
                }
            }

            // A frame that does not start a repeat is always kept, and it resets the repetition
            // count.
            sliced[slicedIndex++] = traceEl;
            loopCount = 1;
            rec.put(traceEl, i);
        }

        // Example: a block [a, b] repeated 15 times in a row keeps 10 copies, which is 20 of 30
        // elements. If nothing was dropped, the input array itself is returned.
        StackTraceElement[] result = new StackTraceElement[slicedIndex];
        System.arraycopy(sliced, 0, result, 0, slicedIndex);
        return slicedIndex < arrayOfStackTraceElements.length ? result : arrayOfStackTraceElements;
    }

    /**
     * Levels 4 and above, INFO through ASSERT in android.util.Log, always pass; lower levels
     * depend on the tag's configured level through Log.isLoggable.
     */
    public boolean isLoggable(int logLevel) {
        return logLevel >= 4 || Log.isLoggable("FirebaseCrashlytics", logLevel);
    }

    public void logDebug(String s) {
        // 3 is Log.DEBUG; the verbose and warning methods use 2 (VERBOSE) and 5 (WARN), so
        // warnings are never filtered.
        if(isLoggable(3)) {
            Log.d("FirebaseCrashlytics", s, null);
        }
    }

    public void logVerbose(String s) {
        if(isLoggable(2)) {
            Log.v("FirebaseCrashlytics", s, null);
        }
    }

    public void logWarning(String s, Exception ex) {
        if(isLoggable(5)) {
            Log.w("FirebaseCrashlytics", s, ex);
        }
    }
}
