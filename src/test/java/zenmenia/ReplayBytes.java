package zenmenia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.Deflater;

/**
 * Test helper: writes the bytes of a replay file in the format the parser reads, with the
 * sections' chunks zlib-packed (or, for a pre-1.18 replay, stored as they are).
 */
public class ReplayBytes {

    private final ByteBuffer header = ByteBuffer.allocate(633).order(ByteOrder.LITTLE_ENDIAN);
    private final ByteArrayOutputStream commands = new ByteArrayOutputStream();
    private final ByteArrayOutputStream mapData = new ByteArrayOutputStream();

    /**
     * A Brood War game of the given frames, started at the given second, on a map of the given
     * size, of type Melee (2) at speed Fastest (6).
     */
    public ReplayBytes(int frames, long startTime, String map, int width, int height) {
        header.put(0, (byte) 1).putInt(0x01, frames).putInt(0x08, (int) startTime);
        putString(0x18, "title", 28);
        header.putShort(0x34, (short) width).putShort(0x36, (short) height);
        header.put(0x3A, (byte) 6).putShort(0x3C, (short) 2);
        putString(0x48, "host", 24);
        putString(0x61, map, 26);
    }

    public ReplayBytes gameType(int type) {
        header.putShort(0x3C, (short) type);
        return this;
    }

    public ReplayBytes player(int slot, int id, int race, int team, String name, int color) {
        int start = 0xA1 + slot * 36;
        header.putShort(start, (short) slot).put(start + 4, (byte) id).put(start + 8, (byte) 2);
        header.put(start + 9, (byte) race).put(start + 10, (byte) team);
        putString(start + 11, name, 25);
        if (slot < 8) {
            header.putInt(0x251 + slot * 4, color);
        }
        return this;
    }

    /**
     * One frame block holding the given command bytes (player id, type id, payload, ...).
     */
    public ReplayBytes commands(int frame, int... bytes) {
        write(commands, le(4, frame));
        commands.write(bytes.length);
        for (int b : bytes) {
            commands.write(b);
        }
        return this;
    }

    public ReplayBytes mapSection(String id, byte[] data) {
        write(mapData, id.getBytes(StandardCharsets.US_ASCII));
        write(mapData, le(4, data.length));
        write(mapData, data);
        return this;
    }

    /**
     * A 36-byte UNIT entry placing a unit at x, y for the owner slot.
     */
    public static byte[] unit(int x, int y, int unitID, int owner) {
        ByteBuffer entry = ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN);
        entry.putShort(4, (short) x).putShort(6, (short) y).putShort(8, (short) unitID).put(16, (byte) owner);
        return entry.array();
    }

    /**
     * Little-endian bytes of value, size bytes long.
     */
    public static byte[] le(int size, long value) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    /**
     * The file of a 1.21 replay ("seRS"), or with legacy of a pre-1.18 one ("reRS", chunks not zlib).
     */
    public byte[] toBytes(boolean legacy) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        section(out, (legacy ? "reRS" : "seRS").getBytes(StandardCharsets.US_ASCII), false);
        if (!legacy) {
            write(out, le(4, 0));
        }
        section(out, header.array(), !legacy);
        section(out, le(4, commands.size()), false);
        section(out, commands.toByteArray(), !legacy);
        section(out, le(4, mapData.size()), false);
        section(out, mapData.toByteArray(), !legacy);
        return out.toByteArray();
    }

    public Path write(Path file) throws IOException {
        return Files.write(file, toBytes(false));
    }

    private static void section(ByteArrayOutputStream out, byte[] content, boolean zlib) {
        int chunkCount = (content.length + 8191) / 8192;
        write(out, le(4, 0));
        write(out, le(4, chunkCount));
        for (int i = 0; i < chunkCount; i++) {
            byte[] chunk = Arrays.copyOfRange(content, i * 8192, Math.min(content.length, (i + 1) * 8192));
            if (zlib) {
                Deflater deflater = new Deflater();
                deflater.setInput(chunk);
                deflater.finish();
                byte[] packed = new byte[chunk.length + 64];
                chunk = Arrays.copyOf(packed, deflater.deflate(packed));
            }
            write(out, le(4, chunk.length));
            write(out, chunk);
        }
    }

    private void putString(int offset, String text, int size) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < size; i++) {
            header.put(offset + i, i < bytes.length ? bytes[i] : 0);
        }
    }

    private static void write(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }
}
