package com.lorsario.handheld.longgang.yanbian;

/**
 * Mutable Id and Name pair, the element type that TypeList holds.
 */
public class VolunteerType {
    private int Id;
    private String Name;

    public int getId() { return Id; }
    public void setId(int Id) { this.Id = Id; }
    public String getName() { return Name; }
    public void setName(String Name) { this.Name = Name; }
}
