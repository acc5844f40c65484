/*
 * Concrete subclass of ArrayList, so the ClassifyInfo element type stays known at runtime despite
 * erasure.
 */
package com.lorsario.handheld.longgang.data;

import java.util.ArrayList;

public class ClassifyList extends ArrayList<ClassifyInfo> {
}
