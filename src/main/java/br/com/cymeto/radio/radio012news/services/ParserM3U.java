/*
 * Resolves an M3U playlist address to stream addresses by downloading the playlist and pulling the
 * http link out of each line. The string overload opens the connection and delegates to the
 * connection overload, which reads line by line through parseLine. Each list ends with the
 * playlist address itself, and I/O errors are caught so that at least that entry comes back.
 */
package br.com.cymeto.radio.radio012news.services;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

class ParserM3U
{
    LinkedList<String> getRawUrl(String m3uURL)
    {
        LinkedList<String> tmpURL = new LinkedList<>();
        try
        {
            URLConnection mURLConnection = getConnection(m3uURL);
            return getRawUrl(mURLConnection);
        }
        catch (MalformedURLException e)
        {
            e.getMessage();
        }
        catch (IOException e)
        {
            e.getMessage();
        }
        // Fall back to the original URL when the playlist can't be opened
        tmpURL.add(m3uURL);
        return tmpURL;
    }


    LinkedList<String> getRawUrl(URLConnection m3uURLConnection)
    {
        LinkedList<String> tmpURL = new LinkedList<>();
        try
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(m3uURLConnection.getInputStream()));
            String url;
            while (true)
            {
                try
                {
                    if ((url = in.readLine()) == null) break;
                    url = parseLine(url); // actual work starts here
                    // Lines without http, such as #EXTINF headers or blank lines, come back from
                    // parseLine empty and are dropped here.
                    if (url != null && !url.equals("")) tmpURL.add(url);
                }
                catch (IOException e)
                {
                    e.getMessage();
                    break;
                }
            }
            in.close();
        }
        catch (MalformedURLException e)
        {
            e.getMessage();
        }
        catch (IOException e)
        {
            e.getMessage();
        }
        // Appended even after a successful read, so the playlist address is the last entry; if the
        // stream could not be opened it is the only one.
        tmpURL.add(m3uURLConnection.getURL().toString());
        return tmpURL;
    }

    private String parseLine(String line)
    {
        if (line == null) return null;
        line = line.trim();

        if (line.contains("http"))
        {
            int bpos = line.indexOf("http");
            // Keeps everything from the first http onward, so any prefix before the link is cut
            // off and https links match as well.
            return line.substring(bpos);
        }
        return "";
    }

    private URLConnection getConnection(String m3uURL) throws IOException
    {
        URLConnection urlConn;
        URL url = new URL(m3uURL);
        urlConn = url.openConnection();
        return urlConn;
    }
}
