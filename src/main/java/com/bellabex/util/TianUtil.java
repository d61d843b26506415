/*
 * Turns a throwable's full printStackTrace output into a String by printing into an in-memory
 * StringWriter.
 */
package com.bellabex.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class TianUtil {
	/**
	 * 异常的完整堆栈（含cause），即printStackTrace打印的内容
	 */
	public static String dumpThrowable(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
}
