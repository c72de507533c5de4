/*
 * Callback that receives a file path plus a hit flag on success.
 */
package br.com.cymeto.radio.radio012news.util;

public interface CacheDownloadCallback {
    void onSuccess(String filepath, boolean hit);
}
