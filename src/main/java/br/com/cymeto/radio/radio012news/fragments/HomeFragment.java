/*
 * Declares an empty class that extends nothing and has no members.
 */
package br.com.cymeto.radio.radio012news.fragments;

public class HomeFragment {
}
