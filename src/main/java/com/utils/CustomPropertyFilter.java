package com.utils;

import com.alibaba.fastjson.serializer.PropertyFilter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CustomPropertyFilter implements PropertyFilter {
    private final Set<String> excludeFieldNames;

    /**
     * Duplicate names collapse into one entry, and with no names every property is serialized.
     */
    public CustomPropertyFilter(String... names) {
        excludeFieldNames = new HashSet<>(Arrays.asList(names));
    }

    // Lets the field be serialized again by taking it off the exclusion set.
    public void addFieldNames(String name) {
        excludeFieldNames.remove(name);
    }

    @Override
    public boolean apply(Object object, String name, Object value) {
        // True keeps the property. Only the name is checked, so a listed name is dropped from
        // every object this filter sees.
        return !excludeFieldNames.contains(name);
    }

    // Drops the field from serialized output by putting it on the exclusion set.
    public void removeFieldNames(String name) {
        excludeFieldNames.add(name);
    }
}
