package com.beltara.mdp.exception;

/**
 * No valid token: none stored, empty, expired, or refused by the server (HTTP 401).
 */
public class UnauthorizedException extends BaseException {

    public UnauthorizedException() {
        super("SS000001");
    }
}
