package com.lorsario.handheld.longgang.yanbian;

/**
 * Same shape as NeedHelp, inherited whole; it adds no fields.
 */
public class VCollectionBean extends NeedHelp {
}
