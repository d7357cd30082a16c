/*
 * Loads a whole source file into the ANTLR character buffer and tracks line and column as
 * characters are consumed. The overridden load runs while the ANTLRFileStream constructor
 * executes. It opens the file as UTF-8 to peek at the first character and keeps that reader when
 * that character is a byte order mark; otherwise it reopens the file with the requested or the
 * platform encoding. consume then steps through the buffer that doload filled, counting each line
 * ending once.
 */
package org.cyrimex.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.antlr.runtime.ANTLRFileStream;

/**
 * Mimic ANTLRFileStream, but read files starting with a UTF-8 BOM as UTF-8. Other files are read with the
 * given encoding, or the platform default if none is set.
 * 
 */
public class CyriMexANTLRStream extends ANTLRFileStream {

    /**
     * U+FEFF is the single character a UTF-8 decoder yields for the three-byte BOM, so one read()
     * call is enough to detect it.
     */
    private static final char BOM = (char)0xfeff;
    private static final int UTF8BOM_BYTES = 3;

    public CyriMexANTLRStream(String fileName) throws IOException {
        // A null encoding makes load fall back to the platform default charset.
        this(fileName, null);
    }

    public CyriMexANTLRStream(String fileName, String encoding)
            throws IOException {
        super(fileName, encoding);
    }

    private void doload(InputStreamReader parserInputStreamReader, int readsize) throws IOException {
        // readsize is the file length in bytes; n records how many chars the single read call
        // actually stored, and consume treats n as the end of input.
        data = new char[readsize];
        try {
            n = parserInputStreamReader.read(data);
        } finally {
            parserInputStreamReader.close();
        }
    }

    @Override
    public void load(String fileName, String encoding) throws IOException {
        if (fileName == null) {
            return;
        }
        File fileToParse = new File(fileName);
        int fileSize = (int)fileToParse.length();
        FileInputStream parserInputStream = new FileInputStream(fileName);
        if (fileSize == 0) {
            parserInputStream.close();
            return;
        }
        InputStreamReader parserInputStreamReader = new InputStreamReader(parserInputStream, "UTF8");

        
        // When the first char is the BOM, this reader is kept, so the BOM stays consumed and never
        // enters data.
        char bomTestChar = (char)parserInputStreamReader.read();
        if (bomTestChar != BOM) {
            parserInputStreamReader.close();
            // Reopening restarts at byte 0, so the char peeked as UTF-8 is read again in the
            // chosen encoding.
            parserInputStream = new FileInputStream(fileName);
            if (encoding != null) {
                parserInputStreamReader = new InputStreamReader(parserInputStream, encoding);
            }
            else {
                parserInputStreamReader = new InputStreamReader(parserInputStream);
            }

        }
        doload(parserInputStreamReader, fileSize);
    }

    @Override
    public void consume() {
        // "\r\n" counts as one line break: at '\r' the next char is '\n', so only the '\n' step
        // bumps line. For "a\r\nb", line rises once, at index 2, and 'b' starts at column 0. A
        // lone '\r' also counts, even in the last array slot.
        if (p < n) {
            charPositionInLine++;
            if (data[p] == '\n' || (data[p] == '\r' && (data.length <= p+1 || data[p+1] != '\n'))) {
                line++;
                charPositionInLine = 0;
            }
            p++;
        }
    }

}
