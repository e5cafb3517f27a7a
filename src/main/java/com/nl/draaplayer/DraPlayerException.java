/*
 * Checked exception for player failures; because it extends ExecutionException, callers catching
 * that type also catch this one, and each constructor forwards its message and cause unchanged.
 */
package com.nl.draaplayer;

import java.util.concurrent.ExecutionException;

public class DraPlayerException extends ExecutionException {

    private static final long serialVersionUID = 6615796752867200851L;

    public DraPlayerException(){
        super();
    }

    public DraPlayerException(Throwable throwable){
        super(throwable);
    }

    public DraPlayerException(String detailMessage, Throwable throwable){
        super(detailMessage, throwable);
    }

    public DraPlayerException(String detailMessage){
        super(detailMessage);
    }
}
