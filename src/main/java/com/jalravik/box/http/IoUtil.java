/*
 * Static helpers that read a whole InputStream into a String or write a String to an OutputStream,
 * printing I/O errors instead of throwing them.
 */
package com.jalravik.box.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class IoUtil {

    public static String readString(InputStream inputStream) {
        StringBuffer sb = null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));//转化流
        sb = new StringBuffer();
        String line = null;
        try {
            // Lines are joined without their line breaks, so "a\nb" reads as "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read error returns null, though the finally block still closes both the reader and
            // the stream.
            return null;
        } finally {
            try {
                reader.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static String readString1(InputStream inputStream) {
        StringBuffer sb = new StringBuffer();
        byte[] buffer = new byte[4096];
        try {
            int len = 0;
            // Each chunk of up to 4096 bytes is decoded on its own with the default charset; an
            // error keeps what was read so far, and the stream is not closed.
            while ((len = inputStream.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, len));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static void writeString(OutputStream outputStream, String baseStr) {
        try {
            // The stream is closed in finally whether or not the write succeeds.
            outputStream.write(baseStr.getBytes());
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
