/*
 * Reads files into text, formats bytes as hex, checks whether a path exists, and checks a file
 * against an expected hex digest. validateFile hands the file to getFileSignature, which maps the
 * TypeEnum value to a MessageDigest algorithm name, streams the file through it and returns a
 * zero-padded lowercase hex string; validateFile then compares that string to the expected hash,
 * ignoring case. The two file2String overloads share one reading loop and differ only in whether
 * they open the stream from a File or a path. Failures are printed and turned into null or false
 * rather than thrown.
 */
package com.dranovan.android.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {
    /**
     * Digest choices for validateFile; getFileSignature maps them to the MessageDigest names
     * "MD5", "SHA-1" and "SHA-256".
     */
    public static enum TypeEnum {
        MD5, SHA1, SHA256;
    }

    /**
     * Size, in chars, of the read buffer used by both file2String overloads.
     */
    private static final int DEFAULT_BUFFER_SIZE = 10000;

    /**
     * Reads the whole file into one String. A null or blank charSet uses the platform default
     * charset, otherwise the named one. Any exception, including an unknown charset name or a file
     * that cannot be opened, is printed and the method returns null; a reader that was opened is
     * closed in the finally block either way.
     */
    public static String file2String(File file, String charSet) {
        StringWriter writer = new StringWriter();
        InputStreamReader reader = null;
        try {
            if (charSet == null || "".equals(charSet.trim())) {
                reader = new InputStreamReader(new FileInputStream(file));
            } else {
                Charset cs = Charset.forName(charSet);
                reader = new InputStreamReader(new FileInputStream(file), cs);
            }
            char[] buffer = new char[DEFAULT_BUFFER_SIZE];

            int n;
            // read returns -1 only at end of stream, and only the n chars just read are copied, so
            // a short final read does not repeat stale buffer contents.
            while (-1 != (n = reader.read(buffer))) {
                writer.write(buffer, 0, n);
            }
            return writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != reader) try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same reading loop and null-on-failure rule as the File overload, but the stream is opened
     * from a path string.
     */
    public static String file2String(String path, String charSet) {
        StringWriter writer = new StringWriter();
        InputStreamReader reader = null;
        try {
            if (charSet == null || "".equals(charSet.trim())) {
                reader = new InputStreamReader(new FileInputStream(path));
            } else {
                Charset cs = Charset.forName(charSet);
                reader = new InputStreamReader(new FileInputStream(path), cs);
            }
            char[] buffer = new char[DEFAULT_BUFFER_SIZE];

            int n;
            while (-1 != (n = reader.read(buffer))) {
                writer.write(buffer, 0, n);
            }
            return writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != reader) try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Turns each byte into two uppercase hex digits, with a space after each one when withSpace is
     * set: {0x0A, (byte) 0xFF} gives "0AFF", or "0A FF " with the trailing space. Null or empty
     * input gives an empty string.
     */
    public static String toHumanString(byte[] values, boolean withSpace) {
        if (values == null || values.length == 0) {
            return "";
        }
        String format = withSpace ? "%02X " : "%02X";
        // The capacity is only a sizing hint; the builder grows when the spaces make the result
        // longer.
        StringBuilder s = new StringBuilder(values.length * 2);
        for (byte i : values) {
            s.append(String.format(format, i));
        }
        return s.toString();
    }

    /**
     * Returns true only when the path names something that exists; any exception while building or
     * checking the File, such as from a null path, gives false.
     */
    public static boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Returns false for an empty expected hash, a null file, or a digest that could not be
     * computed. Because the comparison ignores case, an uppercase expected hash still matches the
     * lowercase output of getFileSignature.
     */
    public static boolean validateFile(TypeEnum hashType, String fileHash, File file) {
        if (TextUtils.isEmpty(fileHash) || null == file) {
            return false;
        }
        String fileSignature = getFileSignature(file, hashType);
        if (TextUtils.isEmpty(fileSignature)) {
            return false;
        }
        return fileSignature.equalsIgnoreCase(fileHash);
    }

    /**
     * Feeds the file through the chosen digest in 8192-byte blocks. Returns null when the
     * algorithm is unavailable, the file cannot be opened, or a read fails.
     */
    private static String getFileSignature(File file, TypeEnum typeEnum) {
        String enumName = "";
        switch (typeEnum) {
            case SHA1: {
                enumName = "SHA-1";
                break;
            }
            case SHA256: {
                enumName = "SHA-256";
                break;
            }
            case MD5: {
                enumName = "MD5";
                break;
            }
        }
        if (TextUtils.isEmpty(enumName)) {
            return null;
        }
        MessageDigest mDigest;
        try {
            mDigest = MessageDigest.getInstance(enumName);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        InputStream fis;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        byte[] buffer = new byte[8192];
        int len;
        try {
            // The loop runs while read returns a positive count and ends at -1, the end of the
            // file.
            while ((len = fis.read(buffer)) > 0) {
                mDigest.update(buffer, 0, len);
            }
            byte[] md5Bytes = mDigest.digest();
            // Signum 1 reads the digest bytes as a non-negative number, so toString(16) has no
            // minus sign, but it drops leading zero digits. For MD5, the 16 bytes give a width of
            // 32, so a digest whose first byte is 0x00 comes out as 30 digits and is left-filled
            // with two zeros.
            BigInteger bigInt = new BigInteger(1, md5Bytes);
            // zero-pad to the full hex length of the digest
            return String.format("%" + md5Bytes.length * 2 + "s", bigInt.toString(16)).replace(' ', '0');
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the stream whether digesting succeeded or failed.
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
