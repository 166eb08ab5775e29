package com.brivanix.kuaiya.ws.component.gif_generator.generator;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Writes a looping GIF89a: each frame gets its own 256-colour table (median cut) and LZW data.
 */
class GifEncoder {
    private final OutputStream out;
    private final int width;
    private final int height;

    GifEncoder(OutputStream out, int width, int height) throws IOException {
        this.out = out;
        this.width = width;
        this.height = height;
        out.write("GIF89a".getBytes("US-ASCII"));
        writeShort(width);
        writeShort(height);
        // no global colour table
        out.write(new byte[]{0, 0, 0});
        // NETSCAPE2.0 extension: loop forever
        out.write(new byte[]{0x21, (byte) 0xff, 11});
        out.write("NETSCAPE2.0".getBytes("US-ASCII"));
        out.write(new byte[]{3, 1, 0, 0, 0});
    }

    void addFrame(Bitmap frame, int delayMs) throws IOException {
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] palette = buildPalette(pixels);
        byte[] indexed = mapPixels(pixels, palette);

        // graphic control extension: delay in hundredths of a second
        out.write(new byte[]{0x21, (byte) 0xf9, 4, 0});
        writeShort(Math.max(2, delayMs / 10));
        out.write(new byte[]{0, 0});
        // image descriptor with a local colour table of 256 entries
        out.write(0x2c);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        out.write(0x87);
        for (int i = 0; i < 256; i++) {
            int c = i < palette.length ? palette[i] : 0;
            out.write(new byte[]{(byte) (c >> 16), (byte) (c >> 8), (byte) c});
        }
        writeLzw(indexed);
    }

    void finish() throws IOException {
        out.write(0x3b);
        out.flush();
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private static int to15(int argb) {
        return ((argb >> 9) & 0x7c00) | ((argb >> 6) & 0x3e0) | ((argb >> 3) & 0x1f);
    }

    private static int channel(int c15, int ch) {
        return (c15 >> (10 - ch * 5)) & 0x1f;
    }

    /** Median cut over the 15-bit colours of the frame, weighted by their counts. */
    private static int[] buildPalette(int[] pixels) {
        final int[] counts = new int[32768];
        for (int p : pixels) {
            counts[to15(p)]++;
        }
        ArrayList<int[]> boxes = new ArrayList<>();
        int n = 0;
        int[] colors = new int[32768];
        for (int c = 0; c < 32768; c++) {
            if (counts[c] > 0) {
                colors[n++] = c;
            }
        }
        boxes.add(Arrays.copyOf(colors, n));
        while (boxes.size() < 256) {
            int best = -1, bestRange = 0, bestCh = 0;
            for (int b = 0; b < boxes.size(); b++) {
                int[] box = boxes.get(b);
                if (box.length < 2) {
                    continue;
                }
                for (int ch = 0; ch < 3; ch++) {
                    int min = 31, max = 0;
                    for (int c : box) {
                        min = Math.min(min, channel(c, ch));
                        max = Math.max(max, channel(c, ch));
                    }
                    if (max - min > bestRange) {
                        best = b;
                        bestRange = max - min;
                        bestCh = ch;
                    }
                }
            }
            if (best < 0) {
                break;
            }
            int[] box = boxes.remove(best);
            Integer[] sorted = new Integer[box.length];
            for (int i = 0; i < box.length; i++) {
                sorted[i] = box[i];
            }
            final int ch = bestCh;
            Arrays.sort(sorted, (a, b) -> channel(a, ch) - channel(b, ch));
            long total = 0;
            for (int c : box) {
                total += counts[c];
            }
            int split = 0;
            for (long seen = 0; split < sorted.length - 1 && seen + counts[sorted[split]] <= total / 2; split++) {
                seen += counts[sorted[split]];
            }
            split = Math.max(1, split);
            int[] lower = new int[split];
            int[] upper = new int[sorted.length - split];
            for (int i = 0; i < sorted.length; i++) {
                if (i < split) {
                    lower[i] = sorted[i];
                } else {
                    upper[i - split] = sorted[i];
                }
            }
            boxes.add(lower);
            boxes.add(upper);
        }
        int[] palette = new int[boxes.size()];
        for (int b = 0; b < palette.length; b++) {
            long r = 0, g = 0, bl = 0, total = 0;
            for (int c : boxes.get(b)) {
                r += (long) channel(c, 0) * counts[c];
                g += (long) channel(c, 1) * counts[c];
                bl += (long) channel(c, 2) * counts[c];
                total += counts[c];
            }
            total = Math.max(1, total);
            palette[b] = (int) ((r * 255 / 31 / total) << 16 | (g * 255 / 31 / total) << 8 | (bl * 255 / 31 / total));
        }
        return palette;
    }

    private static byte[] mapPixels(int[] pixels, int[] palette) {
        int[] nearest = new int[32768];
        Arrays.fill(nearest, -1);
        byte[] indexed = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = to15(pixels[i]);
            if (nearest[c] < 0) {
                int r = channel(c, 0) * 255 / 31, g = channel(c, 1) * 255 / 31, b = channel(c, 2) * 255 / 31;
                int best = 0, bestDist = Integer.MAX_VALUE;
                for (int p = 0; p < palette.length; p++) {
                    int dr = r - ((palette[p] >> 16) & 0xff), dg = g - ((palette[p] >> 8) & 0xff), db = b - (palette[p] & 0xff);
                    int dist = dr * dr + dg * dg + db * db;
                    if (dist < bestDist) {
                        best = p;
                        bestDist = dist;
                    }
                }
                nearest[c] = best;
            }
            indexed[i] = (byte) nearest[c];
        }
        return indexed;
    }

    // ---------------- LZW with 8-bit minimum code size ----------------

    private byte[] block = new byte[255];
    private int blockLen;
    private int bitBuf;
    private int bitCount;

    private void writeCode(int code, int size) throws IOException {
        bitBuf |= code << bitCount;
        bitCount += size;
        while (bitCount >= 8) {
            writeByte(bitBuf & 0xff);
            bitBuf >>>= 8;
            bitCount -= 8;
        }
    }

    private void writeByte(int b) throws IOException {
        block[blockLen++] = (byte) b;
        if (blockLen == 255) {
            flushBlock();
        }
    }

    private void flushBlock() throws IOException {
        if (blockLen > 0) {
            out.write(blockLen);
            out.write(block, 0, blockLen);
            blockLen = 0;
        }
    }

    private void writeLzw(byte[] data) throws IOException {
        final int clear = 256, end = 257;
        out.write(8);
        HashMap<Integer, Integer> table = new HashMap<>();
        int next = 258, size = 9;
        writeCode(clear, size);
        int prefix = data[0] & 0xff;
        for (int i = 1; i < data.length; i++) {
            int k = data[i] & 0xff;
            Integer code = table.get(prefix << 8 | k);
            if (code != null) {
                prefix = code;
                continue;
            }
            writeCode(prefix, size);
            if (next < 4096) {
                table.put(prefix << 8 | k, next);
                if (next++ == (1 << size) && size < 12) {
                    size++;
                }
            } else {
                writeCode(clear, size);
                table.clear();
                next = 258;
                size = 9;
            }
            prefix = k;
        }
        writeCode(prefix, size);
        // the decoder adds one more entry after the last code, and may widen before the end code
        if (next == (1 << size) && size < 12) {
            size++;
        }
        writeCode(end, size);
        if (bitCount > 0) {
            writeByte(bitBuf & 0xff);
            bitBuf = 0;
            bitCount = 0;
        }
        flushBlock();
        out.write(0);
    }
}
