/*
 * Request holding three identifiers, all as Strings; unset ones stay null.
 */
package com.lorsario.handheld.longgang.net.data;

public class ClassifyParam {
    private String Nid;
    private String TypeId;
    private String Pidx;

    public void setNid(String Nid) { this.Nid = Nid; }
    public void setTypeId(String TypeId) { this.TypeId = TypeId; }
    public void setPidx(String Pidx) { this.Pidx = Pidx; }
}
