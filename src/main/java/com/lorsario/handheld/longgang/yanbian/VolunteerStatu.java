/*
 * Read-only list of Text and int Value pairs; the field named List does not clash with
 * java.util.List, as Java keeps field and type names apart.
 */
package com.lorsario.handheld.longgang.yanbian;

import java.util.List;

public class VolunteerStatu {
    private List<VolunteerStatuBean> List;

    public List<VolunteerStatuBean> getList() { return List; }

    public static class VolunteerStatuBean {
        private String Text;
        private int Value;

        public String getText() { return Text; }
        public int getValue() { return Value; }
    }
}
