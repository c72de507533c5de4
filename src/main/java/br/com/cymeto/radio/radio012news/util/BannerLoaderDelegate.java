/*
 * Callback contract through which a caller receives one loaded Banner entity.
 */
package br.com.cymeto.radio.radio012news.util;

import br.com.cymeto.radio.radio012news.database.entities.Banner;

public interface BannerLoaderDelegate {
    void onLoad(Banner banner);
}
