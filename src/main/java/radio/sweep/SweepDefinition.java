/*
 * Describes one sweep by index, commit flag and a frequency range; parse overwrites these from a
 * raw byte array read at offsets 5 to 9.
 */
package radio.sweep;

import range.FrequencyRange;

public final class SweepDefinition {
    public int index;
    public boolean commit;
    public final FrequencyRange range;

    public SweepDefinition(final int index, final int rangeBegin, final int rangeEnd, final boolean commit) {
        this.index = index;
        this.commit = commit;
        this.range = new FrequencyRange(rangeBegin, rangeEnd);
    }

    public void parse(final byte[] data) {
        final byte sweepDefinitionByte = data[5];

        // The low six bits give the index, so 0x45 yields index 5 with commit set.
        index = (sweepDefinitionByte & 0x3F);

        // The commit bit can only set the flag; a clear bit leaves an earlier true unchanged.
        if ((sweepDefinitionByte & 0x40) != 0) {
            commit = true;
        }

        final byte upper1 = data[6];
        final byte upper2 = data[7];
        final int upper = ((upper1 & 0xFF) << 8) | (upper2 & 0xFF);

        final byte lower1 = data[8];
        final byte lower2 = data[9];
        final int lower = ((lower1 & 0xFF) << 8) | (lower2 & 0xFF);

        // The upper value from bytes 6 and 7 goes to stop, the lower from bytes 8 and 9 to start.
        this.range.start = lower;
        this.range.stop = upper;
    }

    @Override
    public Object clone() {
        return new SweepDefinition(index, range.start, range.stop, commit);
    }

    @Override
    public String toString() {
        final StringBuilder buffer = new StringBuilder();

        buffer.append("SweepDefinition {");
        buffer.append("Index = ").append(index);
        buffer.append(", Commit = ").append(commit);
        buffer.append(", Upper Freq= ").append(range.stop);
        buffer.append(", Lower Freq= ");

        return buffer.append(range.start).append("\n}").toString();
    }
}
