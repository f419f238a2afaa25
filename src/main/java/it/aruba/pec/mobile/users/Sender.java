package it.aruba.pec.mobile.users;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Mittente di un messaggio: indirizzo e nome visualizzato (vuoto quando il server non lo manda).
 */
public class Sender implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose private String email;

    @Expose private String name;

    /**
     * @param email indirizzo del mittente
     * @param name nome del mittente, "" se assente
     */
    public Sender(String email, String name) {
        this.email = email;
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }
}
