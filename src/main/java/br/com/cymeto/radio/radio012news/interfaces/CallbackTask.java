/*
 * Single-method callback that hands an untyped result back to its caller.
 */
package br.com.cymeto.radio.radio012news.interfaces;

public interface CallbackTask
{
    void onResult(Object result);
}
