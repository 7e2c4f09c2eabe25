/*
 * Encodes bytes as Base64 text with the standard alphabet and = padding, adding a space after
 * every 15 full groups.
 */
package com.beltara.mdp.util;

public class Base64Encoder {
    private final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] bytes) {
        StringBuilder out = new StringBuilder(bytes.length * 3 / 2);
        int ip = 0;
        int iEnd = bytes.length;
        int current_line_size = 0;
        // Each pass turns three bytes into four 6-bit indexes; & 0xff stops negative bytes from
        // sign-extending. An empty array skips the loop and yields an empty string.
        while (ip <= iEnd - 3) {
            int i0 = bytes[ip++] & 0xff;
            int i1 = bytes[ip++] & 0xff;
            int i2 = bytes[ip++] & 0xff;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3F;
            out.append(ALPHABET[o0]);
            out.append(ALPHABET[o1]);
            out.append(ALPHABET[o2]);
            out.append(ALPHABET[o3]);
            // a space after every 15 encoded groups
            if (current_line_size++ >= 14) {
                current_line_size = 0;
                out.append(" ");
            }
        }

        // One or two leftover bytes are padded with zero bits: the bytes 0x4D 0x61 give indexes
        // 19, 22 and 4, written as TWE=.
        if (ip == iEnd - 1) {
            int i0 = bytes[ip++] & 0xff;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4);
            out.append(ALPHABET[o0]);
            out.append(ALPHABET[o1]);
            out.append("==");
        } else if (ip == iEnd - 2) {
            int i0 = bytes[ip++] & 0xff;
            int i1 = bytes[ip++] & 0xff;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0x0f) << 2);
            out.append(ALPHABET[o0]);
            out.append(ALPHABET[o1]);
            out.append(ALPHABET[o2]);
            out.append("=");
        }

        return out.toString();
    }
}
