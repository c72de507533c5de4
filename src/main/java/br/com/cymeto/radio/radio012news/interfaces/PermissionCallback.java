/*
 * Three callbacks separating full, partial and denied permission outcomes.
 */
package br.com.cymeto.radio.radio012news.interfaces;

public interface PermissionCallback
{
    void PermissionGranted();
    void PartialPermissionGranted();
    void PermissionDenied();
}
