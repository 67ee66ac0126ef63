/*
 * Declares a single native method that takes and returns a String and is implemented outside Java.
 */
package com.dralevo.jiongx;

public class ABCD {
    public native String getc(String value);

}
