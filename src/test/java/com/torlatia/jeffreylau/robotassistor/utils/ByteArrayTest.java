/*
 * Checks that ByteArray masks values to their byte width, honours its endian field, ignores writes
 * outside the buffer, and answers reads outside it with an end byte.
 */
package com.torlatia.jeffreylau.robotassistor.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteArrayTest {
    @Test
    public void writeUnsignedIntOverwritesInEitherByteOrder() {
        ByteArray bytes = new ByteArray();
        for (int i = 0; i < 4; i++) {
            bytes.writeByte(0);
        }
        bytes.position = 0;
        // Position is back at 0, so this overwrites the four zero bytes; the 33-bit value keeps
        // only its low 32 bits, big-endian by default.
        bytes.writeUnsignedInt(0x1020304FFL);
        assertEquals("0x02 0x03 0x04 0xFF ", bytes.toHexString());

        bytes.endian = ByteArray.LITTLE_ENDIAN;
        bytes.position = 0;
        bytes.writeUnsignedInt(0x020304FFL);
        assertEquals("0xFF 0x04 0x03 0x02 ", bytes.toHexString());
        assertEquals(4, bytes.length);
    }

    @Test
    public void byteAccessStaysWithinTheBuffer() {
        ByteArray bytes = new ByteArray();
        bytes.writeByte(5);
        bytes.writeByte(0x1FF);
        bytes.writeByteAt(-1, 7);
        bytes.writeByteAt(2, 7);
        assertEquals("0x05 0xFF ", bytes.toHexString());
        bytes.writeByteAt(0, 0x106);
        assertEquals(2, bytes.length);

        // The expected values match clamping: -3 reads index 0 (6), and 9 reads index 1 (0xFF,
        // which is -1 signed and 255 unsigned).
        assertEquals(6, bytes.readByteAt(-3));
        assertEquals(-1, bytes.readByteAt(9));
        assertEquals(6, bytes.readUnsignedByteAt(-3));
        assertEquals(255, bytes.readUnsignedByteAt(9));
    }
}
