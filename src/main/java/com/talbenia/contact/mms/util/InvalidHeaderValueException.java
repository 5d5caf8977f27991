package com.talbenia.contact.mms.util;

/**
 * MmsException subtype, so handlers catching MmsException also receive this one.
 */
public class InvalidHeaderValueException extends MmsException{

    private static final long serialVersionUID = -2053384496042052262L;
    
    public InvalidHeaderValueException() {
        super();
    }
    
    public InvalidHeaderValueException(String message) {
        super(message);
    }

}
