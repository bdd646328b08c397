/*
 * Declares the base for records built from one FieldsSet snapshot holding an alert type, two
 * signal strength values, a frequency, a direction and a mute status. RecordFactory subclasses
 * supply the concrete record type and a key and label for it.
 */
package app.map.lifecycle

abstract class FsBackedRecord(
    val fs: FieldsSet,
) {

    enum class MuteStatus {

        NOT_MUTED,
        MUTED,
        MUTE_MEMORY,
        AUTO_MUTE_MEMORY,
        BLOCKED_MUTE,
        QUITE_RIDE_MUTE

    }

    enum class AlertType {

        X,
        K,
        KA,
        LASER,
        POP,
        MRCD,
        MRCT,
        GT3,
        GT4

    }

    enum class Direction {

        NOT_AVAILABLE,
        FRONT,
        REAR,
        SIDE

    }

    /**
     * As a data class, two sets with equal fields compare equal and hash alike.
     */
    data class FieldsSet(
        val alertType: AlertType,
        val alertRssi: Int,
        val alertRawRssi: Int,
        val frequency: Double,
        val direction: Direction,
        val muteStatus: MuteStatus
    )

    /**
     * key and label describe the factory, and create builds one record per FieldsSet.
     */
    abstract class RecordFactory {

        abstract val key: String

        abstract val label: String

        abstract fun create(fs: FieldsSet): FsBackedRecord

    }

}
