/*
 * Checks that a CustomPropertyFilter given to fastjson drops the keys it was built with, that
 * addFieldNames and removeFieldNames change that set later, and that an empty filter changes
 * nothing.
 */
package com.utils;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class CustomPropertyFilterTest {

    @Test
    public void listedNamesAreDroppedUntilAddedBack() {
        Map<String, Object> movie = new LinkedHashMap<>();
        movie.put("name", "Film");
        movie.put("pic", "p.jpg");
        movie.put("score", 8);
        CustomPropertyFilter filter = new CustomPropertyFilter("pic", "score", "pic");
        assertEquals("{\"name\":\"Film\"}", JSON.toJSONString(movie, filter));
        // After these two calls only score is written: pic stays dropped and name is now dropped
        // too.
        filter.addFieldNames("score");
        filter.removeFieldNames("name");
        assertEquals("{\"score\":8}", JSON.toJSONString(movie, filter));
        assertEquals(JSON.toJSONString(movie), JSON.toJSONString(movie, new CustomPropertyFilter()));
    }
}
