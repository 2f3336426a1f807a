package com.example.pubushow.subtitle

import com.caldenor.network.NetworkClient

/**
 * Holds the cues of one SRT file and answers which text is on screen at a given play time.
 * The VR player has no subtitle renderer of its own, so VRVideoSubtitleView asks this class on
 * every new frame.
 */
class SubtitleManager {

    /** Told on every new VR video frame that the subtitle shown may have to change. */
    interface SubtitleUpdateListener {
        fun onSubtitleUpdate()
    }

    class Cue(val startMs: Long, val endMs: Long, val text: String)

    @Volatile
    var cues: List<Cue> = emptyList()
        private set

    /** Downloads the SRT file at url (blocking; call off the main thread) and keeps its cues. */
    fun load(url: String): Boolean {
        val body = NetworkClient.doGet(url, false)
        if (body.isNullOrEmpty() || !NetworkClient.statusCode.toString().startsWith("2")) {
            cues = emptyList()
            return false
        }
        cues = parse(body)
        return true
    }

    fun clear() {
        cues = emptyList()
    }

    /** Text of the cue covering positionMs, or "" when none does. */
    fun textAt(positionMs: Long): String {
        for (cue in cues) {
            if (positionMs >= cue.startMs && positionMs <= cue.endMs) return cue.text
        }
        return ""
    }

    companion object {
        private val TIMING = Regex(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{1,3})"
        )

        private fun toMs(h: String, m: String, s: String, ms: String): Long =
            ((h.toLong() * 60 + m.toLong()) * 60 + s.toLong()) * 1000 + ms.padEnd(3, '0').toLong()

        /** Parses SRT text: blocks of an index line, a timing line and one or more text lines. */
        fun parse(srt: String): List<Cue> {
            val result = ArrayList<Cue>()
            val lines = srt.replace("\uFEFF", "").replace("\r\n", "\n").replace('\r', '\n').split('\n')
            var i = 0
            while (i < lines.size) {
                val match = TIMING.find(lines[i])
                if (match == null) {
                    i++
                    continue
                }
                val g = match.groupValues
                val start = toMs(g[1], g[2], g[3], g[4])
                val end = toMs(g[5], g[6], g[7], g[8])
                i++
                val text = StringBuilder()
                while (i < lines.size && lines[i].isNotBlank()) {
                    if (text.isNotEmpty()) text.append('\n')
                    text.append(lines[i].trim())
                    i++
                }
                result.add(Cue(start, end, text.toString()))
            }
            return result
        }
    }
}
