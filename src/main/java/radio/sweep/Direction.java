/*
 * Four directions, each carrying the label toString returns in place of the constant name.
 */
package radio.sweep;

public enum Direction {
    Front("Front"), Side("Side"), Rear("Rear"), Invalid("Invalid Direction");

    public final String label;

    Direction(final String value) {
        label = value;
    }

    @Override
    public String toString() {
        return label;
    }
}
