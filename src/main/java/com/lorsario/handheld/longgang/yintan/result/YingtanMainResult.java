package com.lorsario.handheld.longgang.yintan.result;

/**
 * Outer class with no fields; its nested Heads is a read-only name, image URL and protocol URL
 * triple.
 */
public class YingtanMainResult {

    public static class Heads {
        private String Name;
        private String ImageUrl;
        private String ProtocolUrl;

        public String getName() { return Name; }
        public String getImageUrl() { return ImageUrl; }
        public String getProtocolUrl() { return ProtocolUrl; }
    }
}
