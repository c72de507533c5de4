/*
 * Operation codes the database tasks switch on to choose a DAO call.
 */
package br.com.cymeto.radio.radio012news.enums;

import java.io.Serializable;

public enum Method implements Serializable {
    INSERT,
    DELETE,
    GET,
    GET_ALL,
    UPDATE;

    public static final String KEY= "method";

}
