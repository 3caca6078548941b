/*
 * Records mono 16-bit microphone audio at 8000 Hz on a background thread named "rhythm" and
 * reports each block's RMS level there. There is one recorder at a time: start first releases any
 * previous one, and the read loop runs only while record still refers to its own recorder, so
 * release or a new start ends it.
 */
package com.belderix.bta.lib.rhythe

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import kotlin.concurrent.thread
import kotlin.math.sqrt

/**
 * Light rhythm from the microphone: reads PCM and reports each block's loudness as [min] (the
 * quietest level heard so far) and frequency, the block's level from 0 to 1.
 */
object RhythmByAudioRecord {
    private const val RATE = 8000
    @Volatile private var record: AudioRecord? = null

    @SuppressLint("MissingPermission")
    fun start(enable: Boolean, onLevel: (min: Float, frequency: Float) -> Unit) {
        release()
        if (!enable) return
        // Buffer size in bytes, at least 1024; the short buffer below holds half as many samples.
        val size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT).coerceAtLeast(1024)
        val rec = AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size)
        if (rec.state != AudioRecord.STATE_INITIALIZED) return rec.release()
        record = rec
        rec.startRecording()
        thread(name = "rhythm") {
            val buffer = ShortArray(size / 2)
            var min = 1f
            while (record === rec) {
                val n = rec.read(buffer, 0, buffer.size)
                // A failed or empty read ends the loop; record stays set until release.
                if (n <= 0) break
                var sum = 0.0
                for (i in 0 until n) sum += buffer[i].toDouble() * buffer[i]
                // For example, a block of constant 16384 gives about 0.5.
                val level = (sqrt(sum / n) / Short.MAX_VALUE).toFloat().coerceIn(0f, 1f)
                min = minOf(min, level)
                onLevel(min, level)
            }
        }
    }

    fun release() {
        record?.let { record = null; it.stop(); it.release() }
    }
}
