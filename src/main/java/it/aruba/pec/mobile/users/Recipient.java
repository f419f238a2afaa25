package it.aruba.pec.mobile.users;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Destinatario di un messaggio. type e' il campo "type" del server: 0 destinatario (A), 1 copia
 * (CC), 2 copia nascosta.
 */
public class Recipient implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose private String email;

    @Expose private String name;

    @Expose private int type;

    /**
     * @param email indirizzo del destinatario
     * @param name nome del destinatario, "" se assente
     * @param type 0 destinatario, 1 cc, 2 ccn
     */
    public Recipient(String email, String name, int type) {
        this.email = email;
        this.name = name;
        this.type = type;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
