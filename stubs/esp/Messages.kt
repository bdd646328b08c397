// Stand-in for the Valentine One ESP client library: packet classes storage.LogUtils.decodeRecord
// builds, by ESP packet id, under the names it uses for them.
package messages

import packet.ByteSequence

/** 0x64 respUnsupportedPacket. */
class BlockClickListener(length: Int) : ByteSequence(length)

/** 0x74 reqOverrideThumbwheel. */
class EventQueue(length: Int) : ByteSequence(length)

/** 0x17 respSweepDefinition. */
class EventReceiver(length: Int) : ByteSequence(length)

/** 0x23 respSweepSections. */
class EventSubscriber(length: Int) : ByteSequence(length)

/** 0x02 respVersion: payload is the version text, e.g. "V4.1028". */
class Id02Packet(length: Int) : ByteSequence(length)

/** 0x04 respSerialNumber. */
class Id04Packet(length: Int) : ByteSequence(length)

/** 0x20 respMaxSweepIndex. */
class Id20Packet(length: Int) : ByteSequence(length)

/** 0x25 respDefaultSweepDefinition. */
class Id25Packet(length: Int) : ByteSequence(length)

/** 0x43 respAlertData. */
class Id43Packet(length: Int) : ByteSequence(length)

/** 0x63 respBatteryVoltage. */
class Id63Packet(length: Int) : ByteSequence(length)

/** 0x65 respRequestNotProcessed. */
class Id65Packet(length: Int) : ByteSequence(length)

/** 0x67 respDataError. */
class Id67Packet(length: Int) : ByteSequence(length)

/** 0x72 respSavvyStatus. */
class Id72Packet(length: Int) : ByteSequence(length)

/** 0x12 respUserBytes: payload is the 6 user bytes. */
class PrefChangeListener(length: Int) : ByteSequence(length)

/** 0x21 respSweepWriteResult. */
class RetryPolicy(length: Int) : ByteSequence(length)
