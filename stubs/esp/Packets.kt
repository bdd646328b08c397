// Stand-in for the Valentine One ESP client library: packet classes storage.LogUtils.decodeRecord
// builds, by ESP packet id, under the names it uses for them.
package packets

import packet.ByteSequence

/** 0x14 reqFactoryDefault. */
class AlertLabelFunction(length: Int) : ByteSequence(length)

/** 0x22 reqSweepSections. */
class AudioTrackConfig(length: Int) : ByteSequence(length)

/** 0x19 reqMaxSweepIndex. */
class DefaultRetryPolicy(length: Int) : ByteSequence(length)

/** 0x35 reqMuteOff. */
class Event(length: Int) : ByteSequence(length)

/** 0x01 reqVersion (also 0x36 reqChangeMode). */
class Id01Packet(length: Int) : ByteSequence(length)

/** 0x03 reqSerialNumber. */
class Id03Packet(length: Int) : ByteSequence(length)

/** 0x11 reqUserBytes (also 0x15, 0x16). */
class Id11Packet(length: Int) : ByteSequence(length)

/** 0x13 reqWriteUserBytes (also 0x62, 0x73). */
class Id13Packet(length: Int) : ByteSequence(length)

/** 0x18 reqDefaultSweeps. */
class Id18Packet(length: Int) : ByteSequence(length)

/** 0x24 reqDefaultSweepDefinitions. */
class Id24Packet(length: Int) : ByteSequence(length)

/** 0x33 reqTurnOnMainDisplay. */
class Id33Packet(length: Int) : ByteSequence(length)

/** 0x34 reqMuteOn. */
class Id34Packet(length: Int) : ByteSequence(length)

/** 0x71 reqSavvyStatus. */
class Id71Packet(length: Int) : ByteSequence(length)

/** 0x75 reqSetSavvyUnmuteEnable. */
class Id75Packet(length: Int) : ByteSequence(length)

/** 0x76 reqOverrideThumbwheel. */
class Id76Packet(length: Int) : ByteSequence(length)

/** 0x32 reqTurnOffMainDisplay. */
class SettingsHost(length: Int) : ByteSequence(length)

/** 0x41 reqStartAlertData. */
class StateConstants(length: Int) : ByteSequence(length)

/** 0x42 reqStopAlertData. */
class SuspendFunction(length: Int) : ByteSequence(length)
