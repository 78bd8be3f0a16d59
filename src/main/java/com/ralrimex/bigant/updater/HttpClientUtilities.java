/*
 * Fetches a URL with a fresh HttpClient and a plain GET on each call, returning the body as text,
 * as an in-memory byte buffer, or streamed into a caller's stream. Each method follows the same
 * path: execute, then checkStatus, then read the entity body. Every exception is caught, printed
 * and turned into the empty result, and close releases the input side in finally.
 */
package com.ralrimex.bigant.updater;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Each method takes only a 200 answer as content; on an error answer or a failure getContent
 * returns "", getContentBuffer an empty buffer and getURLFile false.
 */
public class HttpClientUtilities {

    public static String getContent(String url, String encoding) {
        StringBuilder stringBuilder = new StringBuilder(1024);
        BufferedReader reader = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(url);
            HttpResponse getResponse = client.execute(getRequest);
            checkStatus(getResponse);
            // Each line read loses its own terminator and gets the platform separator, so "a\r\nb"
            // comes back as "a", separator, "b", separator.
            String line = System.getProperty("line.separator");
            HttpEntity entity = getResponse.getEntity();

            reader = new BufferedReader(new InputStreamReader(entity.getContent(), encoding));
            String tmp = null;
            while ((tmp = reader.readLine()) != null) {
                stringBuilder.append(tmp + line);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Clearing here discards lines already read, so a body cut off midway returns ""
            // rather than partial text.
            stringBuilder.setLength(0);
        } finally {
            close(reader);
        }
        return stringBuilder.toString();
    }

    public static ByteArrayOutputStream getContentBuffer(String url) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);
        InputStream is = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(url);
            HttpResponse getResponse = client.execute(getRequest);
            checkStatus(getResponse);
            is = getResponse.getEntity().getContent();
            int read;
            byte[] data = new byte[1024];
            while ((read = is.read(data)) != -1) {
                buffer.write(data, 0, read);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // reset empties the buffer, so a partial download is never returned.
            buffer.reset();
        } finally {
            close(is);
        }
        return buffer;
    }

    public static boolean getURLFile(String url, OutputStream os) {
        boolean ret = false;
        InputStream is = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(url);
            HttpResponse getResponse = client.execute(getRequest);
            checkStatus(getResponse);
            is = getResponse.getEntity().getContent();
            int read;
            byte[] data = new byte[1024];
            while ((read = is.read(data)) != -1) {
                // os belongs to the caller and is neither flushed nor closed here. On failure,
                // bytes already written stay in it while false is returned.
                os.write(data, 0, read);
            }
            ret = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close(is);
        }
        return ret;
    }

    // An error answer (such as not found) is no content.
    private static void checkStatus(HttpResponse response) throws IOException {
        // Anything but 200, including other 2xx codes such as 204, throws, so the callers' catch
        // blocks produce the empty result.
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            throw new IOException(response.getStatusLine().toString());
        }
    }

    /**
     * Accepts null for a stream that was never opened, and ignores errors from close itself.
     */
    private static void close(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ex) {
        }
    }
}
