package stubs.player;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Builds small MP4 (ISO BMFF) files for the stand-in servers to serve (not part of the app): ftyp,
 * an mdat of the given payload size, then moov with mvhd (timescale 1000, the duration) and one
 * video trak whose tkhd carries the width and height. Only the boxes the player's stand-in reads
 * are written; there are no samples to decode.
 */
public final class Mp4 {
    private Mp4() {
    }

    public static byte[] movie(int durationMs, int width, int height, int payloadBytes) {
        try {
            byte[] ftyp = box("ftyp", concat("isom".getBytes(), new byte[]{0, 0, 2, 0}, "isomiso2mp41".getBytes()));
            byte[] mdat = box("mdat", new byte[payloadBytes]);
            ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(mvhd);
            d.writeInt(0);                 // version 0, flags
            d.writeInt(0);                 // creation time
            d.writeInt(0);                 // modification time
            d.writeInt(1000);              // timescale
            d.writeInt(durationMs);        // duration
            d.write(new byte[80]);         // rate .. next track id, not read
            ByteArrayOutputStream tkhd = new ByteArrayOutputStream();
            d = new DataOutputStream(tkhd);
            d.writeInt(3);                 // version 0, flags enabled|in movie
            d.writeInt(0);
            d.writeInt(0);
            d.writeInt(1);                 // track id
            d.writeInt(0);
            d.writeInt(durationMs);
            d.write(new byte[8 + 2 + 2 + 2 + 2 + 36]);
            d.writeInt(width << 16);       // 16.16 fixed point
            d.writeInt(height << 16);
            byte[] moov = box("moov", concat(box("mvhd", mvhd.toByteArray()), box("trak", box("tkhd", tkhd.toByteArray()))));
            return concat(ftyp, mdat, moov);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] box(String type, byte[] payload) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(8 + payload.length);
        d.writeBytes(type);
        d.write(payload);
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p);
        }
        return out.toByteArray();
    }
}
