/*
 * Empty class with no fields or methods.
 */
package com.lorsario.handheld.longgang.data;

public class NewsContent {
}
