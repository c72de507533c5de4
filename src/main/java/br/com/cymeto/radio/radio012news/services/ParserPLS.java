/*
 * Resolves a PLS playlist address to its stream addresses by downloading it and keeping the http
 * part of each line; a line File1=http... gives the text from http on. It works like ParserM3U:
 * the public overload opens the connection and falls back to the address itself if that fails. The
 * private one reads the lines, filters them through parseLine and appends the connection address
 * last.
 */
package br.com.cymeto.radio.radio012news.services;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

class ParserPLS
{
    LinkedList<String> getRawUrl( String plsURL )
    {
        LinkedList<String> tmp = new LinkedList<>();
        try
        {
            URLConnection urlConn = getConnection(plsURL);
            return getRawUrl(urlConn);
        }
        catch (MalformedURLException e)
        {
            e.getMessage();
        }
        catch (IOException e)
        {
            e.getMessage();
        }
        // Reached only when the URL is malformed or the connection cannot be opened; a stream that
        // cannot be read is handled in the other overload.
        tmp.add( plsURL);
        return tmp;
    }


    private LinkedList<String> getRawUrl( URLConnection urlConn )
    {
        LinkedList<String> tmpURL = new LinkedList<>();
        try
        {
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(
                            urlConn.getInputStream()
                    )
            );
            String url;
            while ( true )
            {
                try
                {
                    if ((url = in.readLine()) == null) break;
                    url = parseLine(url); // actual work starts here
                    // Entries such as the [playlist] header or NumberOfEntries=1 contain no http,
                    // come back empty and are dropped.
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
        // The playlist address ends the list, behind any links found, so callers can fall back to
        // it after the parsed entries.
        tmpURL.add(urlConn.getURL().toString());
        return tmpURL;
    }

    private String parseLine(String line)
    {
        if( line == null ) return null;
        line = line.trim();

        if( line.contains( "http" ))
        {
            int bpos = line.indexOf( "http" );
            return line.substring( bpos );
        }
        return "";
    }


    private URLConnection getConnection(String plsURL) throws IOException
    {
        URLConnection urlConn;
        URL url = new URL(plsURL);
        urlConn = url.openConnection();
        return urlConn;
    }
}
