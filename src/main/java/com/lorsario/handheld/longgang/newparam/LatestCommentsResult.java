/*
 * One page of comments: a Status flag, the total page count AllPage, and a list of BigComment
 * entries, each a top-level comment with its nested layers.
 */
package com.lorsario.handheld.longgang.newparam;

import java.util.List;

public class LatestCommentsResult {
    private boolean Status;
    private int AllPage;
    private List<BigComment> Data;

    public boolean isStatus() { return Status; }
    public int getAllPage() { return AllPage; }
    public List<BigComment> getData() { return Data; }
}
