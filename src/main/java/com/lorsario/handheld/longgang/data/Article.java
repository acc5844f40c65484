/*
 * Read-only news item; with no setters or constructor, its fields can only be filled by
 * deserialisation or reflection.
 */
package com.lorsario.handheld.longgang.data;

import java.io.Serializable;

/**
 * Serializable, so an instance can be put in an Intent or Bundle.
 */
public class Article implements Serializable {
    private long Id;
    private String Title;
    private String ImgSrc;
    private int Type;
    private int TypeValue;
    private int MediaType;

    public long getId() { return Id; }
    public String getTitle() { return Title; }
    public String getImgSrc() { return ImgSrc; }
    public int getType() { return Type; }
    public int getTypeValue() { return TypeValue; }
    public int getMediaType() { return MediaType; }
}
