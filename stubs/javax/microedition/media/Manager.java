/* Stand-in for the phone's sound device (MMAPI): makes players for WAV sound; it outputs no sound. */
package javax.microedition.media;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Manager {
	private Manager() {
	}

	/**
	 * Reads a RIFF/WAVE stream as far as its data chunk, to learn how long the sound plays.
	 */
	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		if (stream == null) {
			throw new IllegalArgumentException("no stream");
		}
		DataInputStream in = new DataInputStream(stream);
		byte[] id = new byte[4];
		in.readFully(id);
		in.skipBytes(4);
		byte[] format = new byte[4];
		in.readFully(format);
		// Unlike MMAPI, only WAV streams make a player here; type only labels this error.
		if (!"RIFF".equals(new String(id, "US-ASCII")) || !"WAVE".equals(new String(format, "US-ASCII"))) {
			throw new MediaException("not a WAV stream: " + type);
		}
		long bytesPerSecond = 0;
		while (true) {
			in.readFully(id);
			long size = littleEndian(in);
			String chunk = new String(id, "US-ASCII");
			if ("data".equals(chunk)) {
				if (bytesPerSecond == 0) {
					throw new MediaException("WAV data before its format");
				}
				return new WavPlayer(size * 1000 / bytesPerSecond);
			}
			if ("fmt ".equals(chunk)) {
				in.skipBytes(8);
				bytesPerSecond = littleEndian(in);
				size -= 12;
			}
			in.skipBytes((int) size);
		}
	}

	private static long littleEndian(DataInputStream in) throws IOException {
		return (in.readUnsignedByte() | in.readUnsignedByte() << 8 | in.readUnsignedByte() << 16) | (long) in.readUnsignedByte() << 24;
	}
}
