package org.cyrimex.parser;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * Decoder for ClassiX (AppsWh) files, which are written in code page 850, the encoding the lexers
 * use for them elsewhere. Every byte stands for exactly one character.
 */
public class ClassiXCharsetDecoder extends CharsetDecoder {

    private static final Charset CP850 = Charset.forName("Cp850");

    /** the character of every byte value */
    private static final char[] TABLE = new char[256];

    static {
        // The table is built once, by decoding all 256 byte values with Cp850.
        byte[] bytes = new byte[256];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        // One character per byte, so the 256 characters fill the table exactly.
        new String(bytes, CP850).getChars(0, 256, TABLE, 0);
    }

    public ClassiXCharsetDecoder() {
        // Average and maximum are both one character per byte.
        super(CP850, 1.0f, 1.0f);
    }

    @Override
    protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
        while (in.hasRemaining()) {
            // Output space is checked before a byte is read, so no byte is lost on overflow.
            if (!out.hasRemaining()) {
                return CoderResult.OVERFLOW;
            }
            // Masking maps the signed byte to an index from 0 to 255.
            out.put(TABLE[in.get() & 0xff]);
        }
        return CoderResult.UNDERFLOW;
    }
}
