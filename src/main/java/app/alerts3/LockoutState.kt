/*
 * Models an alert's lockout status as a closed set of cases. Each case fixes lockedOut:
 * ManualLockout and AutoLockout are locked out, while PreAutoLockout and None are not. The classes
 * that carry a field compare by that field's value.
 */
package app.alerts3

sealed class LockoutState(val lockedOut: Boolean) {
    class ManualLockout(val isNew: Boolean = false) : LockoutState(true) {
        override fun toString() = "ManualLockout(isNew=$isNew)"

        override fun equals(other: Any?): Boolean {
            return other is ManualLockout && isNew == other.isNew
        }

        /**
         * 1231 and 1237 are the values Boolean.hashCode gives for true and false, so equal objects
         * hash alike.
         */
        override fun hashCode(): Int {
            return if (isNew) 1231 else 1237
        }
    }

    class PreAutoLockout(val hits: Int) : LockoutState(false) {
        override fun toString() = "PreAutoLockout(hits=$hits)"

        override fun equals(other: Any?): Boolean {
            return other is PreAutoLockout && hits == other.hits
        }

        /**
         * The hit count itself serves as the hash, which matches equals on hits.
         */
        override fun hashCode(): Int {
            return hits
        }
    }

    /**
     * As a singleton it needs no equals or hashCode of its own, because identity equality is
     * enough.
     */
    object AutoLockout : LockoutState(true) {
        override fun toString() = "AutoLockout(isLockedOut=$lockedOut)"
    }

    class None(val wasRemoved: Boolean = false) : LockoutState(false) {
        override fun toString() = "None(wasRemoved=$wasRemoved)"

        override fun equals(other: Any?): Boolean {
            return other is None && wasRemoved == other.wasRemoved
        }

        override fun hashCode(): Int {
            return if (wasRemoved) 1231 else 1237
        }
    }
}
