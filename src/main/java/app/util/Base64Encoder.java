/*
 * Encodes bytes into standard Base64 with '=' padding, using an alphabet of A-Z, a-z, 0-9, '+' and
 * '/' filled in by the static block. The block also fills a 128-entry reverse table that maps each
 * alphabet character to its 6-bit value and every other ASCII code to 0xff.
 */
package app.util;

public class Base64Encoder {

    // encodes a byte array into BASE 64 string
    // 定义的字符表
    private static char[] alphabet = new char[64];
    private static byte[] decodeTable;

    static {
        int i = 0;
        for (char c = 'A'; c <= 'Z'; c++) {
            alphabet[i++] = c;
        }
        for (char c = 'a'; c <= 'z'; c++) {
            alphabet[i++] = c;
        }
        for (char c = '0'; c <= '9'; c++) {
            alphabet[i++] = c;
        }
        alphabet[i++] = '+';
        alphabet[i] = '/';

        decodeTable = new byte[128];
        for (i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = (byte) 0xff;
        }

        for (i = 0; i < 64; i++) {
            decodeTable[alphabet[i]] = (byte) i;
        }
    }

    /**
     * 编码整个 byte 数组
     *
     * @param data byte数组
     */
    public static char[] encode(byte[] data) {
        return encodeWithLength(data, data.length);
    }

    /**
     * 编码 byte 数组的前 length 个字节
     *
     * @param data   byte字节数组
     * @param length 需要的长度
     */
    public static char[] encodeWithLength(byte[] data, int length) {
        // Each started group of three bytes yields four characters, so 1 to 3 bytes give 4 and 4
        // bytes give 8; length must not exceed data.length, or the reads run past the array.
        int len = (length + 2) / 3 * 4;
        // Counts the non-padding characters: length 1 gives 2, so positions 2 and 3 become '=';
        // length 2 gives 3, so one '='; length 3 gives 4, so no padding.
        int sidx = (length * 4 + 2) / 3;
        char[] out = new char[len];
        int i = 0, index = 0;
        while (i < length) {
            int n;
            n = ((int) data[i++]) & 0xff;// 取低8位 与运算
            n <<= 8;// 为下次移位做准备
            if (i < length) {
                n |= ((int) data[i]) & 0xff;//取低8位
            }
            i++;
            n <<= 8;// 为下次移位做准备
            if (i < length) {
                n |= ((int) data[i]) & 0xff;//取低8位
            }
            i++;
            out[index++] = alphabet[(n >>> 18) & 0x3f];//无符号的右移18位，取左侧6位
            out[index++] = alphabet[(n >>> 12) & 0x3f];//无符号的右移12位，取左侧6位
            out[index] = index < sidx ? alphabet[(n >>> 6) & 0x3f] : '=';//无符号的移动6位之后，取左侧6位 如果编码结尾补=
            index++;
            out[index] = index < sidx ? alphabet[n & 0x3f] : '=';//取左侧6位 如果编码结尾补=
            index++;
        }
        return out;
    }


}
