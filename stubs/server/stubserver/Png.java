package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Writes small RGB PNG images (JDK only): placeholder pictures and the picture code. */
final class Png {

	private Png() {
	}

	/** Encodes rgb[y][x] (0xRRGGBB) as PNG bytes. */
	static byte[] encode(int[][] rgb) {
		int h = rgb.length, w = rgb[0].length;
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				for (int[] row : rgb) {
					z.write(0);
					for (int p : row) {
						z.write(p >> 16);
						z.write(p >> 8);
						z.write(p);
					}
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(w);
			d.writeInt(h);
			d.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}

	/** A solid picture whose colour follows the name, so different pictures look different. */
	static byte[] placeholder(String name, int w, int h) {
		int c = 0x404040 | (name.hashCode() & 0xbfbfbf);
		int[][] px = new int[h][w];
		for (int[] row : px) java.util.Arrays.fill(row, c);
		return encode(px);
	}

	// segments a..g of a seven-segment digit, as {x, y, width, height} in a 10x18 cell
	private static final int[][] SEG = { { 1, 0, 8, 2 }, { 8, 1, 2, 8 }, { 8, 9, 2, 8 }, { 1, 16, 8, 2 }, { 0, 9, 2, 8 },
			{ 0, 1, 2, 8 }, { 1, 8, 8, 2 } };
	private static final String[] DIGIT = { "abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg",
			"abcdfg" };

	/** The picture code: digits drawn as seven-segment figures, scaled 2x. */
	static byte[] digits(String code) {
		int w = code.length() * 28 + 8, h = 44;
		int[][] px = new int[h][w];
		for (int[] row : px) java.util.Arrays.fill(row, 0xf0f0f0);
		for (int k = 0; k < code.length(); k++) {
			for (char s : DIGIT[code.charAt(k) - '0'].toCharArray()) {
				int[] r = SEG[s - 'a'];
				for (int y = 0; y < r[3] * 2; y++)
					for (int x = 0; x < r[2] * 2; x++)
						px[4 + r[1] * 2 + y][8 + k * 28 + r[0] * 2 + x] = 0x2050a0;
			}
		}
		return encode(px);
	}
}
