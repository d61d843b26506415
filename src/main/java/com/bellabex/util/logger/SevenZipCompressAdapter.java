/*
 * Wraps the xz library's LZMAOutputStream to compress one byte array at a time into an in-memory
 * .lzma stream.
 */
package com.bellabex.util.logger;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Compresses with 7-Zip's LZMA (the .lzma format of the LZMA SDK, readable by 7-Zip and
 * xz --format=lzma). Each call gives one whole stream, header included, so appended chunks are
 * streams one after another.
 */
public class SevenZipCompressAdapter implements ICompress {

	@Override
	public byte[] compress(byte[] buffer) throws IOException {
		LZMA2Options options = new LZMA2Options();
		// The dictionary need not be larger than the input; this keeps memory small, as crash
		// entries are a few KB.
		options.setDictSize(Math.max(LZMA2Options.DICT_SIZE_MIN,
				Math.min(buffer.length, LZMA2Options.DICT_SIZE_DEFAULT)));
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Passing buffer.length records the uncompressed size in the header, so exactly that many
		// bytes must be written.
		LZMAOutputStream out = new LZMAOutputStream(bos, options, buffer.length);
		try {
			out.write(buffer);
		} finally {
			// close finishes the stream; only after it does bos hold the complete output.
			out.close();
		}
		return bos.toByteArray();
	}
}
