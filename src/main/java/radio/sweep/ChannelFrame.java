/*
 * Holds one fixed 7-byte frame and decodes fields from it on demand: bytes 1 and 2 form a
 * frequency, byte 5 carries a band code in its low five bits and a direction in its top three, and
 * the top bit of byte 6 is printed as Pri. The static getRangeIndex maps a band number from
 * getBand and a frequency to a range from 0 to 8, and toString combines all the decoded fields.
 */
package radio.sweep;

import androidx.annotation.NonNull;

public final class ChannelFrame {

    public final byte[] data;

    public ChannelFrame() {
        // With no source the frame stays all zero bytes.
        this(null);
    }

    public ChannelFrame(final byte[] source) {
        this(source, 0);
    }

    public ChannelFrame(final byte[] source, final int start) {
        data = new byte[7];
        if (source != null) {
            // Exactly 7 bytes are copied from start, so source needs at least start + 7 elements
            // or arraycopy throws.
            System.arraycopy(source, start, data, 0, 7);
        }
    }

    public static int getRangeIndex(final int band, final int freq) {
        int range;

        if (band == 0) {
            // Band 0 is rejected with a NullPointerException.
            throw new NullPointerException();
        }

        // band values are the ones returned by getBand()
        switch (band) {
        case 1:
            // Thresholds are checked from the highest down and the first one met wins: band 1 with
            // frequency 175 fails 208 down to 180 and stops at 170, giving 4; any frequency below
            // 1 gives 0.
            if (freq >= 208) {
                range = 8;
            } else if (freq >= 197) {
                range = 7;
            } else if (freq >= 189) {
                range = 6;
            } else if (freq >= 180) {
                range = 5;
            } else if (freq >= 170) {
                range = 4;
            } else if (freq >= 160) {
                range = 3;
            } else if (freq >= 150) {
                range = 2;
            } else if (freq >= 1) {
                range = 1;
            } else {
                range = 0;
            }
            break;

        case 2:
        case 3:
            if (freq >= 194) {
                range = 8;
            } else if (freq >= 184) {
                range = 7;
            } else if (freq >= 174) {
                range = 6;
            } else if (freq >= 164) {
                range = 5;
            } else if (freq >= 154) {
                range = 4;
            } else if (freq >= 144) {
                range = 3;
            } else if (freq >= 136) {
                range = 2;
            } else if (freq >= 1) {
                range = 1;
            } else {
                range = 0;
            }
            break;

        case 4:
            if (freq >= 186) {
                range = 8;
            } else if (freq >= 179) {
                range = 7;
            } else if (freq >= 172) {
                range = 6;
            } else if (freq >= 165) {
                range = 5;
            } else if (freq >= 158) {
                range = 4;
            } else if (freq >= 151) {
                range = 3;
            } else if (freq >= 144) {
                range = 2;
            } else if (freq >= 1) {
                range = 1;
            } else {
                range = 0;
            }
            break;

        case 5:
        case 6:
            // Bands 5 and 6 always get 8 whatever the frequency; band numbers outside 1 to 6 get
            // 0.
            range = 8;
            break;

        default:
            range = 0;
            break;
        }

        return range;
    }

    /**
     * Name of a band number as getBand() returns it.
     */
    private static String bandName(final int band) {
        switch (band) {
        case 1:
            return "X";
        case 2:
            return "Ku";
        case 3:
            return "K";
        case 4:
            return "Ka";
        case 5:
            return "Laser";
        default:
            return "Invalid";
        }
    }

    public int getBand() {
        // Only a single set bit maps to a band; zero or several bits, such as 0x0C, fall to 6.
        final int badByte = data[5] & 0x1F;

        int band;
        switch (badByte) {
        case 0x01:
            band = 5;
            break;
        case 0x02:
            band = 4;
            break;
        case 0x04:
            band = 3;
            break;
        case 0x08:
            band = 1;
            break;
        case 0x10:
            band = 2;
            break;
        default:
            band = 6;
            break;
        }

        return band;
    }

    public Direction getDirection() {
        // As with the band, only one set bit among the top three counts; 0xA0 or 0 gives Invalid.
        final int direction = data[5] & 0xE0;

        Direction direct;
        switch (direction) {
        case 0x80:
            direct = Direction.Rear;
            break;
        case 0x40:
            direct = Direction.Side;
            break;
        case 0x20:
            direct = Direction.Front;
            break;
        default:
            direct = Direction.Invalid;
            break;
        }

        return direct;
    }

    public int getFrequency() {
        final byte first = data[1];
        final byte second = data[2];

        // Big-endian, with each byte masked to avoid sign extension: 0x01 and 0x2C give 300.
        return (((first & 0xFF) << 8) | second & 0xFF);
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder("Pri: ");

        stringBuilder.append((data[6] & 0x80) != 0);
        stringBuilder.append(" Freq= ");
        stringBuilder.append(getFrequency());
        stringBuilder.append(" F= ");
        // F and R are bytes 3 and 4, printed as two-digit uppercase hex.
        stringBuilder.append(String.format("%02X", data[3] & 0xFF));
        stringBuilder.append(" R= ");
        stringBuilder.append(String.format("%02X", data[4] & 0xFF));

        final int band = getBand();
        stringBuilder.append(" Band: ");
        stringBuilder.append(bandName(band));

        final Direction direction = getDirection();
        stringBuilder.append(" Dir: ");
        // Only the first letter of the direction label is printed, so Invalid shows as I.
        stringBuilder.append(direction.toString().substring(0, 1));

        return stringBuilder.toString();
    }
}
