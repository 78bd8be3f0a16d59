package com.ralrimex.bigant.updater;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientUtilities {

    public static String getContent(String url, String encoding) {
        StringBuilder stringBuilder = new StringBuilder(1024);
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(url);
            HttpResponse getResponse = client.execute(getRequest);
            String line = System.getProperty("line.separator");
            BufferedReader reader = null;
            HttpEntity entity = getResponse.getEntity();

            reader = new BufferedReader(new InputStreamReader(entity.getContent(), encoding));
            String tmp = null;
            while ((tmp = reader.readLine()) != null) {
                stringBuilder.append(tmp + line);
            }
            reader.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static ByteArrayOutputStream getContentBuffer(String url) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(url);
            HttpResponse getResponse = client.execute(getRequest);
            InputStream is = getResponse.getEntity().getContent();
            int read;
            byte[] data = new byte[1024];
            while ((read = is.read(data)) != -1) {
                buffer.write(data, 0, read);
            }
            is.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return buffer;
    }

    public static boolean getURLFile(String url, OutputStream os) {
        boolean ret = false;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(url);
            HttpResponse getResponse = client.execute(getRequest);
            InputStream is = getResponse.getEntity().getContent();
            int read;
            byte[] data = new byte[1024];
            while ((read = is.read(data)) != -1) {
                os.write(data, 0, read);
            }
            is.close();
            ret = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }
}
