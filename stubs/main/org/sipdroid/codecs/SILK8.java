package org.sipdroid.codecs;

/**
 * Stand-in for the native SILK 8 kHz speech codec that SpeechKit calls (the native library cannot
 * be had here). It does no compression: encode writes the samples as 16-bit little-endian PCM
 * from out[12] on, where SpeechKit copies the frame from.
 */
public class SILK8 {

	public void init() {
	}

	public void close() {
	}

	public int encode(short[] in, int off, byte[] out, int n) {
		for (int i = 0; i < n; i++) {
			short s = in[off + i];
			out[12 + 2 * i] = (byte) s;
			out[13 + 2 * i] = (byte) (s >> 8);
		}
		return 2 * n;
	}
}
