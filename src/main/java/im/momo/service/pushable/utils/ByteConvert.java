/*
 * Static helpers that pack and unpack 16- and 32-bit values, reading from a given offset and
 * writing new arrays.
 */
package im.momo.service.pushable.utils;

/**
 * Numbers to and from bytes in network byte order (big-endian).
 */
public class ByteConvert {

	public static short bytesToShort(byte[] b, int offset) {
		// Masking with 0xff stops sign extension: the bytes 0x01, 0xFF give 511.
		return (short) (((b[offset] & 0xff) << 8) | (b[offset + 1] & 0xff));
	}

	public static int bytesToInt(byte[] b, int offset) {
		return ((b[offset] & 0xff) << 24) | ((b[offset + 1] & 0xff) << 16)
				| ((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff);
	}

	public static byte[] shortToBytes(short s) {
		return new byte[] { (byte) (s >> 8), (byte) s };
	}

	public static byte[] intToBytes(int i) {
		return new byte[] { (byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i };
	}
}
