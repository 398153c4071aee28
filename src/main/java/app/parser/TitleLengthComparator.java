/*
 * Orders movies from shortest to longest title by subtracting the two title lengths.
 */
package app.parser;

import com.datas.VODMovie;

import java.util.Comparator;

public final class TitleLengthComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ((VODMovie) first).getTitle().length() - ((VODMovie) second).getTitle().length();
    }
}
