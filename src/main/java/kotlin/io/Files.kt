// Named apart from the standard library's own facade class, which it would otherwise replace.
@file:JvmName("FileShimsKt")

package kotlin.io

import java.io.File
import java.io.IOException

@Throws(IOException::class)
fun File.a(
    target: File
) {
    // copyTo does not overwrite by default, so an existing target throws.
    this.copyTo(target)
}

@Throws(IOException::class)
fun File.b(): String {
    return readText();
}

fun File.c(text: String) {
    writeText(text)
}
