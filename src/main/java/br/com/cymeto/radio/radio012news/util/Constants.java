/*
 * Holds shared static settings: a mutable stop flag for the music service, endpoint URLs built
 * from two overridable hosts, network-type labels, and external app identifiers.
 */
package br.com.cymeto.radio.radio012news.util;

public class Constants {

    //variavel para controlar o servico de musica
    public static boolean IS_STOPPED = false;

    //servidores da plataforma: as propriedades radio012news.platform e radio012news.backup apontam para outros
    private final static String HOST = System.getProperty("radio012news.platform", "https://www.radio-platform.example");
    /**
     * Both hosts are read once, when the class is initialized, so setting these system properties
     * afterwards does not change any URL below.
     */
    private final static String HOST2 = System.getProperty("radio012news.backup", "https://backup-host.example");

    //arquivos de registro
    public final static String URL_GET_URL_STREAM = HOST + "/eventconf/str.php";
    public final static String URL_GET_NAME_MUSIC = HOST + "/?os=android&appid=radio012news&appconf=rds&ver=2";
    public final static String URL_GET_INFO = HOST + "/?os=android&appid=radio012news&appconf=conf&ver=2";
    public final static String URL_GET_BANNER = HOST + "/?os=android&appid=radio012news&appconf=banner&ver=2";
    public final static String URL_GET_NEWS = HOST + "/?os=android&appid=radio012news&appconf=news&ver=2";
    public final static String URL_SITE = "https://www.event-site.example";
    /**
     * The query-string endpoints differ only in the appconf value; this one repeats the conf
     * request against the backup host instead of the main one.
     */
    public final static String URL_GET_INFO2 = HOST2 + "/?os=android&appid=radio012news&appconf=conf&ver=2";

    /**
     * Like the stream URL, this uses an /eventconf/ script path on the main host rather than the
     * query-string form.
     */
    public final static String URL_GET_ADS = HOST + "/eventconf/par.php";

    //armazena o tipo da rede
    public final static String S_TYPE_CONNECT_NOT = "NOT_CONNECTION";
    /**
     * Package-private, unlike S_TYPE_CONNECT_NOT, so only classes in this package can use the WIFI
     * and MOBILE labels.
     */
    static final String S_TYPE_CONNECT_WIFI = "WIFI";
    static final String S_TYPE_CONNECT_MOBILE = "MOBILE";

    //aplicativos q serao chamados
    final static String PA_FACEBOOK = "com.facebook.katana";
    /**
     * Only the WhatsApp package name is public; the Facebook values stay package-private.
     */
    public static final String PA_WHATSAPP = "com.whatsapp";
    final static String URL_FACE = "https://www.facebook.com/sample.event.page/";
    final static String PAGE_ID_FACE = "samplepageid";
}
