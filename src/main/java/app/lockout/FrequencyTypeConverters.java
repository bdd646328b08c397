package app.lockout;

/**
 * A type that AppDb_Impl names among the keys of its required type converters and that storage.LogUtils
 * implements. It declares no members: neither of them calls any through it.
 */
public interface FrequencyTypeConverters {
}
