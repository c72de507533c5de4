/*
 * Room entity for the "banner" table, holding four strings set by the constructor and a key Room
 * generates on insert.
 */
package br.com.cymeto.radio.radio012news.database.entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "banner")
public class Banner implements Serializable {

    /**
     * Stays 0 from the constructor until Room assigns it on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    public String parid;

    public String parimg;

    public String pardesc;

    public String parlink;

    public Banner(String parid, String parimg, String pardesc, String parlink) {
        this.parid = parid;
        this.parimg = parimg;
        this.pardesc = pardesc;
        this.parlink = parlink;
    }
}
