/*
 * Declares an empty utility class with no fields or methods.
 */
package com.bellabex.util;

public class DataUtil {

}
