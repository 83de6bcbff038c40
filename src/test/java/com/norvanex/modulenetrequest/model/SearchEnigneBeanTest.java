/*
 * Checks how a search engine's URL template, read from JSON with Gson, turns search words into a
 * search URL.
 */
package com.norvanex.modulenetrequest.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class SearchEnigneBeanTest {

    private static SearchEnigneBean engine(String url) {
        return new Gson().fromJson("{\"title\":\"E\",\"url\":\"" + url + "\"}", SearchEnigneBean.class);
    }

    @Test
    public void wordsAreEncodedIntoTheMarkOrAppended() {
        // A %s mark is replaced by the form-encoded words, with space as "+" and "&" as "%26",
        // while the template's own "%E4" stays untouched. Without a mark, the encoded words are
        // appended, and a non-ASCII character becomes its UTF-8 byte escapes.
        assertEquals("https://e.example/s?q=a+b%26c&lang=%E4",
                engine("https://e.example/s?q=%s&lang=%E4").getSearchUrl("a b&c"));
        assertEquals("https://e.example/s?q=%E6%9C%88", engine("https://e.example/s?q=").getSearchUrl("月"));
    }
}
