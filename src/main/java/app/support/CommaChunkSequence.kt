/*
 * Lazily splits words into strings made of the prefix followed by the comma-joined words, each
 * kept within maxLength where possible.
 */
package app.support


fun commaChunkSequence(prefix: String, words: Iterable<String>, maxLength: Int) = sequence {
   val chunk = ArrayList<String>()
   var cs = prefix.length
   for (w in words) {
      cs += w.length + (if (chunk.isEmpty()) 0 else 1)
      // A word longer than the limit still goes out alone, because a chunk is only flushed when
      // nonempty. With prefix "p:", limit 6 and words "ab", "cd", the total reaches 7, so "p:ab"
      // is yielded.
      if (cs > maxLength && chunk.isNotEmpty()) {
         yield(StringBuilder(prefix).append(chunk.joinToString(",")).toString())
         chunk.clear()
         cs = prefix.length + w.length
      }
      chunk.add(w)
   }
   if (chunk.isNotEmpty()) {
      yield(StringBuilder(prefix).append(chunk.joinToString(",")).toString())
   }
}
