package com.lorsario.handheld.longgang.yanbian;

import java.util.ArrayList;

/**
 * Named ArrayList of VolunteerType with no members of its own.
 */
public class TypeList extends ArrayList<VolunteerType> {
}
