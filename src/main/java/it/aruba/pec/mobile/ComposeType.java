package it.aruba.pec.mobile;

/**
 * Enumerazione che indica il tipo di composizione del messaggio
 *
 */
public enum ComposeType {
    /**
     * Nuovo messaggio
     */
    NEW,
    /**
     * Inoltro
     */
    FWD,
    /**
     * Rispondi
     */
    REPLY,
    /**
     * Rispondi a tutti
     */
    REPLY_TO_ALL,
    /**
     * Modifica come nuovo, un messaggio ricevuto è stato modificato e si vuole creare un nuovo inserendo i dati
     */
    MODIFY_AS_NEW,
    
    
    /**
     * Composing a message from a draft; unlike the other values it has no description.
     */
    DRAFT
}
