package org.cyrimex.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/** Wraps a ClassiX file stream in a Reader - which can be used
 * by an ANTLR lexer. The bytes are decoded with a CharsetDecoder,
 * by default a ClassiXCharsetDecoder.
 *
 * The raw bytes are read in chunks into a buffer; bytes that could not
 * be decoded yet are kept for the next read.
 */
public class ClassiXStreamReader extends Reader {

    /**
     * Stream ownership passes to this reader, since close() closes it.
     */
    private final InputStream stream;
    private final CharsetDecoder decoder;

    /**
     * The byte buffer keeps undecoded bytes between calls at positions 0 to position(). New bytes
     * are appended after them, so a character split across two stream reads is decoded whole.
     */
    private final byte rawBuffer[] = new byte[4096];
    private final ByteBuffer byteBuffer = ByteBuffer.wrap(rawBuffer);
    private boolean eof = false;
    private boolean completed = false;

    /** Creates a ClassiXStreamReader with the default charset decoder for a
     * ClassiX file. */
    public ClassiXStreamReader(InputStream stream) {
		this.stream = stream;
		this.decoder = new ClassiXCharsetDecoder();
    }

    /** Creates a ClassiXStreamReader for the given inputstream with the given
     * charset decoder */
    public ClassiXStreamReader(InputStream stream, CharsetDecoder decoder) {
		this.stream = stream;
		this.decoder = decoder;
    }

    /* (non-Javadoc)
     * @see java.io.Reader#read(char[], int, int)
     */
    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {

		// Once the final decode and flush have run, every later call reports end of input without
		// touching the stream or decoder.
		if (completed)
			return -1;

		// read raw data from stream
		int numberRead = 0;
		if (!eof) {
		    // Reads only into the free space after the leftover bytes. With 10 bytes kept, at most
		    // 4086 new bytes are read.
		    numberRead = stream.read(rawBuffer, byteBuffer.position(), byteBuffer
			    .remaining());
		}
	
		// End of stream is latched so the stream is never read again; this call still decodes the
		// leftover bytes.
		if (numberRead < 0) {
		    numberRead = 0;
		    eof = true;
		}

		// start decoding
		byteBuffer.limit(byteBuffer.position() + numberRead);
		// Decoding restarts at 0 so the leftover bytes are decoded before the new ones.
		byteBuffer.position(0);
		CharBuffer outBuffer = CharBuffer.wrap(cbuf, off, len);
	
		// The decode is not the final one, so an incomplete trailing sequence yields UNDERFLOW and
		// stays in the buffer. OVERFLOW means the caller's array is full and the rest waits for
		// the next call.
		CoderResult cr = decoder.decode(byteBuffer, outBuffer, false);
		if (cr == CoderResult.UNDERFLOW || cr == CoderResult.OVERFLOW) {
			// compact (will be decoded next step)
		    byteBuffer.compact();
		} else {
			// throw exception
		    cr.throwException(); 
		}
	
		// if this is the end of the stream and nothing was decoded, decode the rest of the buffer
		if (eof && outBuffer.position() == off) {

			// decode the remaining bytes
		    byteBuffer.flip();
		    // The final decode runs only after a call at end of stream produced no characters.
		    // Until then, each call keeps draining leftover bytes that were blocked by a full
		    // output buffer.
		    cr = decoder.decode(byteBuffer, outBuffer, true);
		    // With endOfInput true, bytes that still cannot be decoded raise an error instead of
		    // being dropped.
		    if (cr != CoderResult.UNDERFLOW) {
			cr.throwException(); // throw an exception
		    }
		
			// flush the decoder
		    cr = decoder.flush(outBuffer);
		    if (cr != CoderResult.UNDERFLOW) {
			cr.throwException();
		    }
			// reset the decoder
		    decoder.reset();
		
		    // This call may return 0 characters if the flush produced nothing. The next call
		    // returns -1.
		    completed = true;
		}

		// Returns the number of characters read.
		return outBuffer.position() - off;
    }

    /* (non-Javadoc)
     * @see java.io.Reader#close()
     */
    @Override
    public void close() throws IOException {
        // Closes the wrapped stream. The decoder keeps whatever state it had when closed.
        stream.close();
    }

}
