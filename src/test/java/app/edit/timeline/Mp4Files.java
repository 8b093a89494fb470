/*
 * Builds every box in memory with box(), nesting them bottom-up (mdhd and hdlr into mdia, tkhd and
 * mdia into trak, mvhd and trak into moov), then writes ftyp followed by moov to the file and
 * returns that same file.
 */
package app.edit.timeline;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Writes the smallest MP4 the media probe reads: ftyp and a moov with mvhd and one video trak
 * (tkhd with size and rotation matrix, mdia with mdhd and hdlr). It holds no samples.
 */
public final class Mp4Files {

    public static File write(File file, long durationMs, int width, int height, int rotationDegrees) throws IOException {
        // The rotation matrix holds cos and sin rounded to -1, 0 or 1 in 16.16 fixed point, so
        // only multiples of 90 degrees come out exact: 90 gives cos 0 and sin 0x10000, i.e. {0,
        // 0x10000, 0, -0x10000, 0, 0, 0, 0, 0x40000000}, the last entry being 1.0 in 2.30 form.
        double r = Math.toRadians(rotationDegrees);
        int cos = (int) Math.round(Math.cos(r)) << 16, sin = (int) Math.round(Math.sin(r)) << 16;
        int[] matrix = {cos, sin, 0, -sin, cos, 0, 0, 0, 0x40000000};

        ByteBuffer mvhd = ByteBuffer.allocate(100);
        // Version and flags, two zero times, a timescale of 1000 so the duration is in ms, rate
        // 1.0 and volume 1.0; the skips and identity matrix then fill the 100 bytes up to next
        // track id 2.
        mvhd.putInt(0).putInt(0).putInt(0).putInt(1000).putInt((int) durationMs).putInt(0x00010000).putShort((short) 0x0100);
        mvhd.position(mvhd.position() + 10);
        putMatrix(mvhd, new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000});
        mvhd.position(mvhd.position() + 24);
        mvhd.putInt(2);

        ByteBuffer tkhd = ByteBuffer.allocate(84);
        // Flags 3, track id 1 and the duration in the movie's ms; width and height follow as 16.16
        // values.
        tkhd.putInt(3).putInt(0).putInt(0).putInt(1).putInt(0).putInt((int) durationMs);
        tkhd.position(tkhd.position() + 8 + 8);
        putMatrix(tkhd, matrix);
        tkhd.putInt(width << 16).putInt(height << 16);

        ByteBuffer mdhd = ByteBuffer.allocate(24);
        // A 90 kHz media timescale, so 2000 ms is stored as 180000 ticks.
        mdhd.putInt(0).putInt(0).putInt(0).putInt(90000).putInt((int) (durationMs * 90)).putShort((short) 0x55c4);

        ByteBuffer hdlr = ByteBuffer.allocate(25);
        hdlr.putInt(0).putInt(0).put("vide".getBytes(StandardCharsets.ISO_8859_1));

        byte[] mdia = box("mdia", box("mdhd", mdhd.array()), box("hdlr", hdlr.array()));
        byte[] trak = box("trak", box("tkhd", tkhd.array()), mdia);
        byte[] moov = box("moov", box("mvhd", mvhd.array()), trak);
        byte[] ftyp = box("ftyp", "isom".getBytes(StandardCharsets.ISO_8859_1), new byte[]{0, 0, 2, 0},
                "isommp41".getBytes(StandardCharsets.ISO_8859_1));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ftyp);
            out.write(moov);
        }
        return file;
    }

    private static void putMatrix(ByteBuffer b, int[] matrix) {
        for (int v : matrix) b.putInt(v);
    }

    /**
     * A 32-bit big-endian size (8 header bytes plus all payloads) followed by the four-letter
     * type.
     */
    private static byte[] box(String type, byte[]... payloads) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : payloads) body.write(p);
        ByteBuffer b = ByteBuffer.allocate(8 + body.size());
        b.putInt(8 + body.size()).put(type.getBytes(StandardCharsets.ISO_8859_1)).put(body.toByteArray());
        return b.array();
    }

    private Mp4Files() {
    }
}
