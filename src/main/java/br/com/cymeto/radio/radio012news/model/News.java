/*
 * Mutable record of four strings, all set together by the constructor and read directly.
 */
package br.com.cymeto.radio.radio012news.model;

public class News
{
    public String nid;
    public String nimg;
    public String ntitle;
    public String nbody;

    public News(String nid, String nimg, String ntitle, String nbody)
    {
        this.nid = nid;
        this.nimg = nimg;
        this.ntitle = ntitle;
        this.nbody = nbody;
    }
}
