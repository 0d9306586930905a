/*
 * Reverses a text encoding into bytes. The input is Base64-decoded and read as UTF-8 text, then
 * split into three-character decimal chunks. Each chunk minus an index-dependent offset becomes
 * one byte. decode returns an empty array on any failure, and decodeToString turns the result into
 * UTF-8 text.
 */
package com.almevia.pnshared.helpers;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class PayloadDecoder {
    private static boolean isEven(int i) {
        return i % 2 == 0;
    }

    private static int offsetFor(int i) {
        return isEven(i) ? evenOffset() : oddOffset();
    }

    private static int evenOffset() {
        return 127;
    }

    private static int oddOffset() {
        return 631;
    }

    private static String chunkAt(String str, int i) {
        // Chunk i covers characters 3i to 3i+2; allocateBuffer sizes the output as length / 3, so
        // one or two trailing characters are ignored.
        return str.substring(i * 3, (i * 3) + 3);
    }

    private static Integer parseInt(String str) {
        return Integer.valueOf(Integer.parseInt(str));
    }

    private static int decodeCharValue(int i, String str) {
        // Example: chunk 200 at index 0 gives 200 − 127 = 73; odd indexes subtract 631 instead,
        // and the (byte) cast in decodeByte keeps only the low eight bits.
        return parseInt(str).intValue() - offsetFor(i);
    }

    private static byte decodeByte(int i, String str) {
        return (byte) decodeCharValue(i, str);
    }

    private static byte[] base64Decode(String str) {
        return Base64.decode(str, 0);
    }

    private static String toUtf8(byte[] bArr) throws UnsupportedEncodingException {
        return new String(bArr, "UTF-8");
    }

    private static byte[] allocateBuffer(String str) {
        return new byte[str.length() / 3];
    }

    private static void decodeAt(String str, byte[] bArr, int i) {
        String chunkAt = chunkAt(str, i);
        byte decodeByte = decodeByte(i, chunkAt);
        bArr[i] = decodeByte;
    }


    private static void decodeInto(String str, byte[] bArr) {
        for (int i = 0; i < bArr.length; i++) {
            decodeAt(str, bArr, i);
        }
    }

    public static byte[] decode(String edr) {
        try {
            byte[] bytes = base64Decode(edr);
            String msg = toUtf8(bytes);
            byte[] result = allocateBuffer(msg);
            decodeInto(msg, result);
            return result;
        } catch (Exception ex) {
            return new byte[]{};
        }
    }

    public static String decodeToString(String edr) {
        String s = "";
        try {
            byte[] decoded = decode(edr);
            String res = new String(decoded, "UTF-8");
            return res;
        } catch (UnsupportedEncodingException e) {
        }
        return s;
    }
}
