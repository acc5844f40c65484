/*
 * A LayerComment that also carries a list of nested LayerComments.
 */
package com.lorsario.handheld.longgang.newparam;

import java.util.List;

public class BigComment extends LayerComment {
    private List<LayerComment> Layers;

    public List<LayerComment> getLayers() { return Layers; }
}
