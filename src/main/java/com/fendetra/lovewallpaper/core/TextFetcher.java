/*
 * Downloads a text resource with HttpURLConnection and returns its body decoded as UTF-8. Lines
 * are joined with no separators, and any failure is printed and whatever was read so far is
 * returned, which may be an empty string.
 */
package com.fendetra.lovewallpaper.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/** 文本下载 */
public class TextFetcher
{
    public static String fetchText(String address) {
        BufferedReader reader = null;
        StringBuffer buffer = new StringBuffer();
        try
        {
            URL url = new URL(address);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            while(true) {
                String line = reader.readLine();
                if(line == null) {
                    break;
                }

                // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
                buffer.append(line);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // reader stays null when the URL or connection fails before the stream is opened, so
            // there is nothing to close.
            if(reader != null)
            {
                try {
                    reader.close();
                }
                catch(IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        }

        return buffer.toString();
    }
}
