/*
 * Holds a code and a list of key/name pairs. Key and code are boxed Integers, so they read as
 * null, not 0, when never set.
 */
package com.norvanex.modulebase.beans;

import java.io.Serializable;
import java.util.List;

public class FoxPlugTypeBean implements Serializable {

    private Integer code;
    private List<ListsDTO> lists;

    public List<ListsDTO> getLists() {
        return lists;
    }

    public static class ListsDTO {

        private Integer key;
        private String name;

        public Integer getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

    }
}
