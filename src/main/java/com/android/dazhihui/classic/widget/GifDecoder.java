package com.android.dazhihui.classic.widget;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF (87a/89a) into full-size frames with their delays, for GifView. read() returns
 * STATUS_OK, or STATUS_FORMAT_ERROR / STATUS_OPEN_ERROR, after which getImage() is null.
 */
public class GifDecoder {
	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	private static final int MAX_STACK_SIZE = 4096;

	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private final List<Integer> delays = new ArrayList<Integer>();
	private int current;
	private int width;
	private int height;

	private byte[] data;
	private int pos;

	public int read(InputStream is) {
		if (is == null) {
			return STATUS_OPEN_ERROR;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			data = out.toByteArray();
		} catch (IOException e) {
			return STATUS_OPEN_ERROR;
		}
		try {
			decode();
		} catch (RuntimeException e) {
			// a truncated file keeps the frames decoded before the damage
		}
		data = null;
		return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
	}

	/** The first frame, or null when nothing was decoded. */
	public Bitmap getImage() {
		return frames.isEmpty() ? null : frames.get(0);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** Delay in ms of the frame now shown. */
	public int nextDelay() {
		return delays.isEmpty() ? 0 : delays.get(current);
	}

	/** Moves to the next frame, back to the first after the last, and returns it. */
	public Bitmap nextBitmap() {
		if (frames.isEmpty()) {
			return null;
		}
		current = (current + 1) % frames.size();
		return frames.get(current);
	}

	private void decode() {
		if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
			return;
		}
		pos = 6;
		width = readShort();
		height = readShort();
		int packed = readByte();
		int bgIndex = readByte();
		readByte(); // pixel aspect ratio
		int[] globalTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;
		int bgColor = globalTable != null && bgIndex < globalTable.length ? globalTable[bgIndex] : 0;

		int[] canvas = new int[width * height];
		int[] previous = null;
		int dispose = 0;
		int lastDispose = 0;
		int delay = 0;
		boolean transparency = false;
		int transIndex = 0;
		int lx = 0, ly = 0, lw = 0, lh = 0;

		while (pos < data.length) {
			int code = readByte();
			if (code == 0x2C) { // image descriptor
				// undo the previous frame as its disposal asks
				if (lastDispose == 2) {
					int fill = transparency ? 0 : bgColor;
					for (int y = ly; y < ly + lh && y < height; y++) {
						for (int x = lx; x < lx + lw && x < width; x++) {
							canvas[y * width + x] = fill;
						}
					}
				} else if (lastDispose == 3 && previous != null) {
					System.arraycopy(previous, 0, canvas, 0, canvas.length);
				}
				lx = readShort();
				ly = readShort();
				lw = readShort();
				lh = readShort();
				int flags = readByte();
				boolean interlace = (flags & 0x40) != 0;
				int[] table = (flags & 0x80) != 0 ? readColorTable(2 << (flags & 7)) : globalTable;
				if (table == null) {
					return;
				}
				byte[] pixels = decodeLzw(lw * lh);
				if (dispose == 3) {
					previous = canvas.clone();
				}
				int pass = 1, inc = 8, iline = 0;
				for (int i = 0; i < lh; i++) {
					int line = i;
					if (interlace) {
						if (iline >= lh) {
							pass++;
							iline = pass == 2 ? 4 : pass == 3 ? 2 : 1;
							inc = pass == 2 ? 8 : pass == 3 ? 4 : 2;
						}
						line = iline;
						iline += inc;
					}
					int y = ly + line;
					if (y >= height) {
						continue;
					}
					for (int x = 0; x < lw && lx + x < width; x++) {
						int index = pixels[i * lw + x] & 0xFF;
						if ((!transparency || index != transIndex) && index < table.length) {
							canvas[y * width + lx + x] = table[index];
						}
					}
				}
				frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
				// a delay of 0 is shown as 100 ms, as browsers do
				delays.add(delay > 0 ? delay : 100);
				lastDispose = dispose;
				dispose = 0;
				delay = 0;
				transparency = false;
			} else if (code == 0x21) { // extension
				int label = readByte();
				if (label == 0xF9) { // graphic control
					readByte(); // block size
					int gce = readByte();
					dispose = (gce >> 2) & 7;
					transparency = (gce & 1) != 0;
					delay = readShort() * 10;
					transIndex = readByte();
					readByte(); // terminator
				} else {
					skipBlocks();
				}
			} else { // 0x3B trailer, or anything unknown
				return;
			}
		}
	}

	private int[] readColorTable(int count) {
		int[] table = new int[count];
		for (int i = 0; i < count; i++) {
			int r = readByte(), g = readByte(), b = readByte();
			table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
		}
		return table;
	}

	/** LZW-decodes the data sub-blocks of one image into npix color indices. */
	private byte[] decodeLzw(int npix) {
		byte[] pixels = new byte[npix];
		int dataSize = readByte();
		int clear = 1 << dataSize;
		int end = clear + 1;
		int available = clear + 2;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		int oldCode = -1;
		int firstChar = 0;
		short[] prefix = new short[MAX_STACK_SIZE];
		byte[] suffix = new byte[MAX_STACK_SIZE];
		byte[] stack = new byte[MAX_STACK_SIZE + 1];
		for (int c = 0; c < clear; c++) {
			suffix[c] = (byte) c;
		}
		int bits = 0, datum = 0, top = 0, pi = 0;
		int count = readByte();
		if (count == 0) {
			return pixels;
		}
		while (pi < npix) {
			if (top == 0) {
				while (bits < codeSize) {
					if (count == 0) {
						count = readByte();
						if (count == 0) {
							return pixels; // end of the image data
						}
					}
					datum |= readByte() << bits;
					bits += 8;
					count--;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				if (code == clear) {
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				if (code == end || code > available) {
					break;
				}
				if (oldCode == -1) {
					stack[top++] = suffix[code];
					oldCode = code;
					firstChar = code;
					continue;
				}
				int inCode = code;
				if (code == available) {
					stack[top++] = (byte) firstChar;
					code = oldCode;
				}
				while (code > clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				firstChar = suffix[code] & 0xFF;
				stack[top++] = (byte) firstChar;
				if (available < MAX_STACK_SIZE) {
					prefix[available] = (short) oldCode;
					suffix[available] = (byte) firstChar;
					available++;
					if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
						codeSize++;
						codeMask += available;
					}
				}
				oldCode = inCode;
			}
			top--;
			pixels[pi++] = stack[top];
		}
		// skip what is left of this image's sub-blocks, up to and with the terminator
		if (count == 0) {
			count = readByte();
		}
		while (count > 0) {
			pos += count;
			count = readByte();
		}
		return pixels;
	}

	private void skipBlocks() {
		int size;
		while ((size = readByte()) > 0) {
			pos += size;
		}
	}

	private int readByte() {
		return data[pos++] & 0xFF;
	}

	private int readShort() {
		return readByte() | (readByte() << 8);
	}
}
