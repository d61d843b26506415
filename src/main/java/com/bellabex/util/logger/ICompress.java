/*
 * Declares one operation that compresses a byte array, possibly throwing IOException.
 */
package com.bellabex.util.logger;

import java.io.IOException;

public interface ICompress {
	public byte[] compress(byte[] buffer) throws IOException;
}
