package br.com.cymeto.radio.radio012news.database.entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "menu_option")
public class Cmenu implements Serializable {
    public static final String KEY = "cmenu";

    /**
     * The constructor never sets it, so it stays 0 until Room generates a value on insert and each
     * inserted Cmenu becomes a new row.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String mtype;
    public String micon;
    public String mname;
    public String murl;
    public String mdesc;
    public double mtam;
    public int mfeatured;
    public String mcor;
    public int mastop;
    public String mviewcolor;
    public boolean mvisible;
    public String mvname;
    public String mvicon;
    public String mvurl;
    public String mvtype;

    /**
     * Arguments map by position onto the fields of the same name, and id is left for Room to fill.
     */
    public Cmenu(String mtype, String micon, String mname, String murl, String mdesc, double mtam, int mfeatured,
                 String mcor, int mastop, String mviewcolor, boolean mvisible, String mvname, String mvicon, String mvurl,
                 String mvtype) {
        this.mtype = mtype;
        this.micon = micon;
        this.mname = mname;
        this.murl = murl;
        this.mdesc = mdesc;
        this.mtam = mtam;
        this.mfeatured = mfeatured;
        this.mcor = mcor;
        this.mastop = mastop;
        this.mviewcolor = mviewcolor;
        this.mvisible = mvisible;
        this.mvname = mvname;
        this.mvicon = mvicon;
        this.mvurl = mvurl;
        this.mvtype = mvtype;
    }

}
