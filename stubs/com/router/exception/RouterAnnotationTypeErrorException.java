// Stands in for the maker's router library class com.router.exception.RouterAnnotationTypeErrorException:
// thrown when a route is declared the wrong way (a single route bound twice).
package com.router.exception;

public class RouterAnnotationTypeErrorException extends RuntimeException {

    public RouterAnnotationTypeErrorException(String message) {
        super(message);
    }
}
