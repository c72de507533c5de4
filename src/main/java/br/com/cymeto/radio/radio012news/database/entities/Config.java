/*
 * Room entity for the "config_app" table holding one set of app settings: mostly strings, plus
 * three booleans and one double, all set by position in the constructor. isUptodate compares the
 * stored cver with the fixed string from getCurrentVersion, so its answer depends on whatever
 * config row was last written. KEY is a constant string exposed for callers.
 */
package br.com.cymeto.radio.radio012news.database.entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "config_app")
public class Config implements Serializable {
    public static final String KEY = "config";

    /**
     * Stays 0 from the constructor until Room generates it on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String str;
    public String clogo;
    public String chamburgermenu;
    public String ccorvol;
    public String ccormenu;
    public String ccorbg;
    public String cbgimg;
    public String ccordest;
    public String ccornav;
    public String ccortop;
    public String ccorrds;
    public double ctamrds;
    public String cplay;
    public String cstop;
    public String cvol1;
    public String cvol2;
    public String ccontrol;
    public String cpntitle;
    public String cpnurl;
    public String cmbgimage;
    public boolean cmbtnvisible;
    public String sidemenustyle;
    public String sidemenupos;
    public boolean cplayonstart;
    public String cbapri;
    public String cbgpush;
    public String cver;
    public String cverlink;
    public String cvertxt;
    public String cpghome;
    public String cpghomelink;
    public String cmbgvideo;

    /**
     * The last parameters are ordered cmbgvideo then cpghomelink, the reverse of the field
     * declarations, so callers must follow this parameter order and not the field order.
     */
    public Config(String str, String clogo, String chamburgermenu, String ccorvol, String ccormenu, String ccorbg, String cbgimg, String ccordest,
                  String ccornav, String ccortop, String ccorrds, double ctamrds, String cplay, String cstop, String cvol1, String cvol2,
                  String ccontrol, String cpntitle, String cpnurl, String cmbgimage, boolean cmbtnvisible, String  sidemenustyle,
                  String sidemenupos, boolean cplayonstart, String cbapri, String cbgpush, String cver, String cverlink, String cvertxt,
                  String cpghome, String cmbgvideo, String cpghomelink) {

        this.str = str;
        this.clogo = clogo;
        this.chamburgermenu = chamburgermenu;
        this.ccorvol = ccorvol;
        this.ccormenu = ccormenu;
        this.ccorbg = ccorbg;
        this.cbgimg = cbgimg;
        this.ccordest = ccordest;
        this.ccornav = ccornav;
        this.ccortop = ccortop;
        this.ccorrds = ccorrds;
        this.ctamrds = ctamrds;
        this.cplay = cplay;
        this.cstop = cstop;
        this.cvol1 = cvol1;
        this.cvol2 = cvol2;
        this.ccontrol = ccontrol;
        this.cpntitle = cpntitle;
        this.cpnurl = cpnurl;
        this.cmbgimage = cmbgimage;
        this.cmbtnvisible = cmbtnvisible;
        this.sidemenustyle = sidemenustyle;
        this.sidemenupos = sidemenupos;
        this.cplayonstart = cplayonstart;
        this.cbapri = cbapri;
        this.cbgpush = cbgpush;
        this.cver = cver;
        this.cverlink = cverlink;
        this.cvertxt = cvertxt;
        this.cpghome = cpghome;
        this.cpghomelink = cpghomelink;
        this.cmbgvideo = cmbgvideo;
    }

    /**
     * Returns true only when cver matches "2.0.8" exactly, since String.equals is case- and
     * whitespace-sensitive, and a null cver makes the call throw NullPointerException.
     */
    public boolean isUptodate(){
        return cver.equals(getCurrentVersion());
    }

    /**
     * Hard-coded value that changes only with the code, never with stored data.
     */
    public String getCurrentVersion(){
        return "2.0.8";
    }

}
