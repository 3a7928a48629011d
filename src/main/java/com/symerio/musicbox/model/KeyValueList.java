/*
 * Holds a list of KeyValuePair entries; setPairs stores the reference it is given, so the list is
 * null until set and later changes to that list show here.
 */
package com.symerio.musicbox.model;

import java.util.List;

public class KeyValueList {

    private List<KeyValuePair> pairs;

    public List<KeyValuePair> getPairs() {
        return pairs;
    }

    public void setPairs(List<KeyValuePair> pairs) {
        this.pairs = pairs;
    }
}
