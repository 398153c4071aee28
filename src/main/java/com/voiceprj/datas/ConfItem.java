/*
 * Immutable holder of one speech conf entry: the constructor fixes the three values and the
 * getters only read them back, so a changed entry needs a new instance.
 */
package com.voiceprj.datas;

/**
 * A speech conf item of the server (/speech/conf): an index module, its version and the number of
 * files its index holds.
 */
public class ConfItem {
    private final String module;
    private final String version;
    private final int cFileNum;

    public ConfItem(String module, String version, int cFileNum) {
        this.module = module;
        this.version = version;
        this.cFileNum = cFileNum;
    }

    public String getModule() {
        return module;
    }

    public String getVersion() {
        return version;
    }

    public int getcFileNum() {
        return cFileNum;
    }
}
