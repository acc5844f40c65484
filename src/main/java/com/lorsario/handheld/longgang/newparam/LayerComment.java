/*
 * One comment entry: its int Idx, the author's name and image, the text in Detail, and the
 * creation date as a string. BigComment extends it with nested entries.
 */
package com.lorsario.handheld.longgang.newparam;

public class LayerComment {
    private int Idx;
    private String UserName;
    private String UserImage;
    private String Detail;
    private String CreateDate;

    public int getIdx() { return Idx; }
    public String getUserName() { return UserName; }
    public String getUserImage() { return UserImage; }
    public String getDetail() { return Detail; }
    public String getCreateDate() { return CreateDate; }
}
