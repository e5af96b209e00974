/*
 * Small file helpers built on java.io: converting a path to a File, existence checks, writing text
 * or a stream after creating parent directories, reading a file back as bytes or UTF-8 text, and
 * an MD5 of a file. Failures are reported by the return value, false or null, with the exception
 * printed rather than thrown. fileMd5 is the exception to this: it throws for a null file. The
 * write methods go through ensureFile first, and every read goes through readStream with the
 * shared bufferSize chunk.
 */
package com.tortatix.pwrdsdk_lib.utils;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import com.tortatix.pwrdsdk_base.util.Logger;

public class FileUtils
{

    /**
     * True for null, "" and strings made only of whitespace, so a path such as "  " yields no
     * File.
     */
    private static boolean isBlank(String s)
    {
        if (s == null) return true;
        for (int i = 0, length = s.length(); i < length; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static File toFile(String filePath)
    {
        return isBlank(filePath) ? null : new File(filePath);
    }

    public static boolean pathExists(String filePath)
    {
        return fileExists(toFile(filePath));
    }

    public static boolean fileExists(File file)
    {
        return file != null && file.exists();
    }

    /**
     * Overwrites rather than appends; a blank path makes toFile return null, and the call then
     * returns false.
     */
    public static boolean writeString(String filePath, String text)
    {
        return writeString(toFile(filePath), text, false);
    }

    public static boolean writeString(File file, String text, boolean append)
    {
        if (file == null || text == null) return false;
        if (!ensureFile(file)) return false;
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(file, append));
            out.write(text);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Takes ownership of the input stream: once past the null check it is closed in every case,
     * including when ensureFile fails.
     */
    public static boolean writeStream(File file, InputStream stream, boolean append)
    {
        if (stream == null) return false;
        OutputStream out = null;
        try {
            if (!ensureFile(file)) return false;
            out = new BufferedOutputStream(new FileOutputStream(file, append));
            byte data[] = new byte[bufferSize];
            int length;
            // Copies in chunks of up to bufferSize bytes until read returns -1 at the end of the
            // stream.
            while ((length = stream.read(data)) != -1) {
                out.write(data, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public static boolean ensureDirectory(File dir)
    {
        // An existing path counts only if it is a directory; otherwise mkdirs creates it along
        // with any missing parents. A null dir, such as the parent of a bare relative file name,
        // gives false.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    public static boolean ensureFile(File file)
    {
        if (file == null) return false;
        if (file.exists()) {
            // An existing directory at this path is rejected, not replaced.
            return file.isFile();
        } else if (ensureDirectory(file.getParentFile())) {
            try {
                // createNewFile returns false if the file appeared in the meantime, so that race
                // is reported as failure.
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static String readString(File file)
    {
        byte[] data = readBytes(file);
        // null means the file is missing or could not be read; "" is returned only if decoding
        // throws.
        if (data == null) return null;
        try {
            return new String(data, Charset.forName("UTF-8"));
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static byte[] readBytes(File file)
    {
        if (!fileExists(file)) return null;
        try {
            // readStream closes this stream when it is done.
            return readStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reads to the end and closes the stream in all cases; any IOException gives null, so partial
     * data is never returned.
     */
    private static byte[] readStream(InputStream stream)
    {
        if (stream == null) return null;

        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            byte data[] = new byte[bufferSize];
            int count;
            while ((count = stream.read(data, 0, bufferSize)) != -1)
                out.write(data, 0, count);
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Throws NullPointerException for a null file. Returns the MD5 as 32 lowercase hex digits.
     */
    public static String fileMd5(File file)
    {
        if (!file.exists()) {
            return null;
        }
        byte[] buffer = new byte[1024];
        int len;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 keeps the 16 digest bytes non-negative, and %032x pads leading zeros, so a
            // digest starting with byte 0x0a prints as "0a…" rather than "a…".
            BigInteger bigInt = new BigInteger(1, digest.digest());
            return String.format("%032x", bigInt);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * The 8 KiB chunk used by writeStream and readStream; fileMd5 uses its own 1024-byte buffer.
     */
    private static int bufferSize = 8 * 1024;
}
