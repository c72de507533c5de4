/*
 * Keeps one process-wide current user in a static field, alongside per-instance string settings
 * that each have a plain getter and setter. logUserIn replaces the shared reference and
 * getLoggedUser returns it, so every caller sees the same object. getLoggedUser returns null until
 * logUserIn has been called.
 */
package br.com.cymeto.radio.radio012news.model;

public class UserApp
{
    /**
     * Static, so exactly one value is shared by all code in the process.
     */
    private static UserApp loggedUser;

    public static UserApp getLoggedUser()
    {
        return loggedUser;
    }

    /**
     * Keeps the given reference rather than a copy, so later setter calls on that object show
     * through getLoggedUser; passing null clears it.
     */
    public static void logUserIn(UserApp loggedUser)
    {
        UserApp.loggedUser = loggedUser;
    }

    private String numberWhats;

    public String getNumberWhats()
    {
        return numberWhats;
    }

    public void setNumberWhats(String numberWhats)
    {
        this.numberWhats = numberWhats;
    }

    private String addressOncb;

    public String getAddressOncb()
    {
        return addressOncb;
    }

    public void setAddressOncb(String addressOncb)
    {
        this.addressOncb = addressOncb;
    }

    private String aboutOncb;

    public String getAboutOncb()
    {
        return aboutOncb;
    }

    public void setAboutOncb(String aboutOncb)
    {
        this.aboutOncb = aboutOncb;
    }

    /**
     * Stored as given; nothing here checks its format.
     */
    private String urlStream;

    public String getUrlStream()
    {
        return urlStream;
    }

    public void setUrlStream(String urlStream)
    {
        this.urlStream = urlStream;
    }

    private String pontoVenda;
    private String comoChegar;
    private String ondeComprar;

    public String getPontoVenda()
    {
        return pontoVenda;
    }

    public void setPontoVenda(String pontoVenda)
    {
        this.pontoVenda = pontoVenda;
    }

    public String getComoChegar()
    {
        return comoChegar;
    }

    public void setComoChegar(String comoChegar)
    {
        this.comoChegar = comoChegar;
    }

    public String getOndeComprar()
    {
        return ondeComprar;
    }

    public void setOndeComprar(String ondeComprar)
    {
        this.ondeComprar = ondeComprar;
    }
}
