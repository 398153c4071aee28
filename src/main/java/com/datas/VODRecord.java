/*
 * Adds a record type to a movie row, so favourite and history records share the VODMovie fields.
 */
package com.datas;

/**
 * A favourite or history record: the movie as it was added, with its record type (DBMgr.FAV or
 * DBMgr.HISTORY).
 */
public class VODRecord extends VODMovie {
    private int type;

    /**
     * type is taken second and kept here; every other argument goes to VODMovie in that class's
     * own order.
     */
    public VODRecord(Long id, int type, int mid, int kid, int pid, String title, String img, String subtitles,
                     int playPos) {
        super(id, mid, kid, pid, title, img, subtitles, playPos);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
