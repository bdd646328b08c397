/*
 * Lists every selectable tone as a fixed set of singleton objects, each pairing a stored key, a
 * display title and a raw sound resource. Because the class is sealed, the full set is known at
 * compile time, so a when over ToneOption can be exhaustive.
 */
package com.privobex.app.settings.resources

import androidx.annotation.Keep
import com.privobex.app.R

@Keep
sealed class ToneOption(val key: String, val title: String, val resourceId: Int) {

    /**
     * In every entry the key is the same text as the raw resource name, for example "beep_1" with
     * R.raw.beep_1. All 26 keys differ, so a key selects exactly one tone.
     */
    @Keep object Cli     : ToneOption("cli",     "HwR: Cli-cli",        R.raw.cli)
    @Keep object Blep    : ToneOption("blep",    "HwR: Blep-blep",      R.raw.blep)
    @Keep object Ding    : ToneOption("ding",    "HwR: Ding-ding",      R.raw.ding)
    @Keep object Wheeu   : ToneOption("wheeu",   "HwR: Wheeu-wheeu",    R.raw.wheeu)
    @Keep object Seal    : ToneOption("seal",    "HwR: Seal",            R.raw.seal)
    @Keep object Beep1   : ToneOption("beep_1",  "HwR: Beep-beep #1",   R.raw.beep_1)
    @Keep object Beep2   : ToneOption("beep_2",  "HwR: Beep-beep #2",   R.raw.beep_2)
    @Keep object Beep3   : ToneOption("beep_3",  "HwR: Beep-beep #3",   R.raw.beep_3)
    @Keep object Beep4   : ToneOption("beep_4",  "HwR: Beep-beep #4",   R.raw.beep_4)

    /**
     * Twelve alert tones numbered 1 to 12, with the same number in the key, the title and the
     * resource name.
     */
    @Keep object UnidenA1  : ToneOption("uniden_a1",  "Uniden: alert #1",  R.raw.uniden_a1)
    @Keep object UnidenA2  : ToneOption("uniden_a2",  "Uniden: alert #2",  R.raw.uniden_a2)
    @Keep object UnidenA3  : ToneOption("uniden_a3",  "Uniden: alert #3",  R.raw.uniden_a3)
    @Keep object UnidenA4  : ToneOption("uniden_a4",  "Uniden: alert #4",  R.raw.uniden_a4)
    @Keep object UnidenA5  : ToneOption("uniden_a5",  "Uniden: alert #5",  R.raw.uniden_a5)
    @Keep object UnidenA6  : ToneOption("uniden_a6",  "Uniden: alert #6",  R.raw.uniden_a6)
    @Keep object UnidenA7  : ToneOption("uniden_a7",  "Uniden: alert #7",  R.raw.uniden_a7)
    @Keep object UnidenA8  : ToneOption("uniden_a8",  "Uniden: alert #8",  R.raw.uniden_a8)
    @Keep object UnidenA9  : ToneOption("uniden_a9",  "Uniden: alert #9",  R.raw.uniden_a9)
    @Keep object UnidenA10 : ToneOption("uniden_a10", "Uniden: alert #10", R.raw.uniden_a10)
    @Keep object UnidenA11 : ToneOption("uniden_a11", "Uniden: alert #11", R.raw.uniden_a11)
    @Keep object UnidenA12 : ToneOption("uniden_a12", "Uniden: alert #12", R.raw.uniden_a12)

    /**
     * Five more tones under their own title prefix, following the same key, title and resource
     * pattern as the group above.
     */
    @Keep object UnidenB1 : ToneOption("uniden_b1", "Uniden: bogey #1", R.raw.uniden_b1)
    @Keep object UnidenB2 : ToneOption("uniden_b2", "Uniden: bogey #2", R.raw.uniden_b2)
    @Keep object UnidenB3 : ToneOption("uniden_b3", "Uniden: bogey #3", R.raw.uniden_b3)
    @Keep object UnidenB4 : ToneOption("uniden_b4", "Uniden: bogey #4", R.raw.uniden_b4)
    @Keep object UnidenB5 : ToneOption("uniden_b5", "Uniden: bogey #5", R.raw.uniden_b5)
}
