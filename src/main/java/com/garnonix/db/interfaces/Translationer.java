/*
 * Contract for translation backends: translation turns a text into a map from each source line to
 * its translated line, and release frees whatever the backend holds.
 */
package com.garnonix.db.interfaces;

import java.util.Map;

/**
 * A translator: translates the lines of a text and releases what it holds.
 */
public interface Translationer {
    /**
     * @param lineSeparator the separator of the lines in srcStr
     * @return source line -> translated line, or null when nothing was translated
     */
    Map<String, String> translation(String srcStr, String srcLang, String dstLang, String lineSeparator);

    void release();
}
