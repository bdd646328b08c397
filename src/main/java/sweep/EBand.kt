package sweep

/**
 * The band of a V1 alert frame; the ordinal is ChannelFrame.getBand() - 1, so a frame with no
 * single band bit is NO_BAND.
 */
enum class EBand {
    X,
    Ku,
    K,
    KA,
    LASER,
    NO_BAND,
}
