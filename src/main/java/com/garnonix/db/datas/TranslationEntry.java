/*
 * Plain row of the translation table. Its fields are package-private so that TranslationEntryDao,
 * in the same package, can read and set them directly when binding and loading rows.
 */
package com.garnonix.db.datas;

/**
 * One stored translation: the source text, the destination language and the translated text.
 * Source text and destination language together are unique.
 */
public class TranslationEntry {
    Long id;
    String srcText;
    String dstLang;
    String translationText;

    public TranslationEntry(Long id, String srcText, String dstLang, String translationText) {
        this.id = id;
        this.srcText = srcText;
        this.dstLang = dstLang;
        this.translationText = translationText;
    }

    public String getTranslationText() {
        return translationText;
    }
}
