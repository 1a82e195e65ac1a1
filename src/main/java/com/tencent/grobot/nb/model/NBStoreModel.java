/*
 * One record of the NB store: its timestamp and its value.
 */
package com.tencent.grobot.nb.model;

public class NBStoreModel {
    public long timestamp;
    public String value;
}
