package it.aruba.pec.mobile.users;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gestore di posta certificata che ha emesso un messaggio ricevuto (campo "manager" del server):
 * certified indica se il gestore e' certificato, name il suo nome.
 */
public class Manager implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose private boolean certified;

    @Expose private String name;

    public Manager(boolean certified, String name) {
        this.certified = certified;
        this.name = name;
    }

    public boolean isCertified() {
        return certified;
    }

    public String getName() {
        return name;
    }

    public void setCertified(boolean certified) {
        this.certified = certified;
    }

    public void setName(String name) {
        this.name = name;
    }
}
