/*
 * Declares an empty class annotated to suppress the Android lint HandlerLeak warning.
 */
package com.bellabex.util;

import android.annotation.SuppressLint;

@SuppressLint("HandlerLeak")
public class Fiap{
}
