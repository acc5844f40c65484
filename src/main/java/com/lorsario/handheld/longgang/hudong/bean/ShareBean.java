/*
 * Empty bean with no fields or methods.
 */
package com.lorsario.handheld.longgang.hudong.bean;

public class ShareBean {
}
