package standin.videoeditor;

import android.graphics.BitmapFactory;

import com.zenvoria.videoeditor.file.QHVCEditVideoInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor video SDK's native media probe (not available; Robolectric's
 * MediaMetadataRetriever reads nothing from real files). It reads an MP4/MOV container's boxes:
 * moov/mvhd for the duration, and in each trak, mdia/hdlr for the kind of track, tkhd for the
 * video's frame size and rotation matrix, and mdia/mdhd for the track's own duration. Other files
 * are read as images (size only). Unreadable files give null.
 */
final class MediaProbe {

    static QHVCEditVideoInfo probe(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            ByteBuffer moov = findTopLevelBox(file, "moov");
            if (moov != null) {
                QHVCEditVideoInfo info = readMoov(moov);
                if (info != null && info.duration > 0) {
                    info.bitrate = (int) Math.min(Integer.MAX_VALUE, file.length() * 8 * 1000 / info.duration);
                }
                return info;
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        QHVCEditVideoInfo info = new QHVCEditVideoInfo();
        info.width = options.outWidth;
        info.height = options.outHeight;
        return info;
    }

    /**
     * The payload of the first top-level box of that type, or null.
     */
    private static ByteBuffer findTopLevelBox(RandomAccessFile file, String type) throws IOException {
        long pos = 0, length = file.length();
        byte[] header = new byte[16];
        while (pos + 8 <= length) {
            file.seek(pos);
            file.readFully(header, 0, 8);
            ByteBuffer b = ByteBuffer.wrap(header);
            long size = b.getInt() & 0xffffffffL;
            String boxType = new String(header, 4, 4, StandardCharsets.ISO_8859_1);
            int headerSize = 8;
            if (size == 1) {
                file.readFully(header, 8, 8);
                size = ByteBuffer.wrap(header, 8, 8).getLong();
                headerSize = 16;
            } else if (size == 0) {
                size = length - pos;
            }
            if (size < headerSize) {
                return null;
            }
            if (boxType.equals(type)) {
                byte[] payload = new byte[(int) (size - headerSize)];
                file.readFully(payload);
                return ByteBuffer.wrap(payload);
            }
            pos += size;
        }
        return null;
    }

    /**
     * The payloads of the child boxes of that type inside parent, in order.
     */
    private static List<ByteBuffer> children(ByteBuffer parent, String type) {
        List<ByteBuffer> found = new ArrayList<>();
        ByteBuffer b = parent.duplicate();
        while (b.remaining() >= 8) {
            int start = b.position();
            long size = b.getInt() & 0xffffffffL;
            byte[] t = new byte[4];
            b.get(t);
            int headerSize = 8;
            if (size == 1) {
                size = b.getLong();
                headerSize = 16;
            } else if (size == 0) {
                size = b.limit() - start;
            }
            if (size < headerSize || start + size > b.limit()) {
                break;
            }
            if (new String(t, StandardCharsets.ISO_8859_1).equals(type)) {
                ByteBuffer payload = b.duplicate();
                payload.position(start + headerSize);
                payload.limit((int) (start + size));
                found.add(payload.slice());
            }
            b.position((int) (start + size));
        }
        return found;
    }

    private static ByteBuffer child(ByteBuffer parent, String type) {
        List<ByteBuffer> found = children(parent, type);
        return found.isEmpty() ? null : found.get(0);
    }

    private static QHVCEditVideoInfo readMoov(ByteBuffer moov) {
        ByteBuffer mvhd = child(moov, "mvhd");
        if (mvhd == null) {
            return null;
        }
        QHVCEditVideoInfo info = new QHVCEditVideoInfo();
        long[] scaleAndDuration = timescaleAndDuration(mvhd);
        info.duration = toMs(scaleAndDuration);

        for (ByteBuffer trak : children(moov, "trak")) {
            ByteBuffer mdia = child(trak, "mdia");
            ByteBuffer hdlr = mdia == null ? null : child(mdia, "hdlr");
            ByteBuffer mdhd = mdia == null ? null : child(mdia, "mdhd");
            ByteBuffer tkhd = child(trak, "tkhd");
            String handler = hdlr == null || hdlr.remaining() < 12 ? "" : fourCC(hdlr, 8);
            long trackDuration = mdhd == null ? info.duration : toMs(timescaleAndDuration(mdhd));
            if (handler.equals("soun")) {
                info.audioDuration = trackDuration;
            } else if (tkhd != null && (handler.equals("vide") || handler.isEmpty())) {
                readTkhd(tkhd, info);
                if (info.width > 0) {
                    info.videoDuration = trackDuration;
                }
            }
        }
        return info;
    }

    /**
     * tkhd: size (16.16 fixed) and the rotation of its display matrix as the probe's rotation code:
     * 1, 2, 3 for 90, 180, 270 degrees.
     */
    private static void readTkhd(ByteBuffer tkhd, QHVCEditVideoInfo info) {
        int version = tkhd.get(0);
        int matrix = version == 1 ? 4 + 8 + 8 + 4 + 4 + 8 + 8 + 2 + 2 + 2 + 2 : 4 + 4 + 4 + 4 + 4 + 4 + 8 + 2 + 2 + 2 + 2;
        int a = tkhd.getInt(matrix), b = tkhd.getInt(matrix + 4);
        int width = tkhd.getInt(matrix + 36) >>> 16, height = tkhd.getInt(matrix + 40) >>> 16;
        if (width == 0 || height == 0) {
            return;
        }
        info.width = width;
        info.height = height;
        double degrees = Math.toDegrees(Math.atan2(b, a));
        info.rotarion = (int) ((Math.round(degrees / 90) % 4 + 4) % 4);
    }

    /**
     * mvhd and mdhd: timescale and duration, after version/flags and the creation and
     * modification times (32 or 64 bits by version).
     */
    private static long[] timescaleAndDuration(ByteBuffer box) {
        int version = box.get(0);
        if (version == 1) {
            return new long[]{box.getInt(20) & 0xffffffffL, box.getLong(24)};
        }
        return new long[]{box.getInt(12) & 0xffffffffL, box.getInt(16) & 0xffffffffL};
    }

    private static long toMs(long[] scaleAndDuration) {
        return scaleAndDuration[0] == 0 ? 0 : scaleAndDuration[1] * 1000 / scaleAndDuration[0];
    }

    private static String fourCC(ByteBuffer b, int offset) {
        byte[] t = new byte[4];
        for (int i = 0; i < 4; i++) t[i] = b.get(offset + i);
        return new String(t, StandardCharsets.ISO_8859_1);
    }

    private MediaProbe() {
    }
}
