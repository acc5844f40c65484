/*
 * Read-only category entry holding an id, a name and a URL, filled only by deserialisation.
 */
package com.lorsario.handheld.longgang.data;

public class ClassifyInfo {
    private long Id;
    private String Name;
    private String Url;

    public long getId() { return Id; }
    public String getName() { return Name; }
    public String getUrl() { return Url; }
}
