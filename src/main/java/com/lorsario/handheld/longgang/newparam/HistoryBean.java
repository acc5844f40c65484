/*
 * Read-only record of a submitted item. It holds subject, content, applicant name and phone, an
 * int status, the creation date as text, a FileType, a picture list, and a file with thumbnail URL
 * and int time.
 */
package com.lorsario.handheld.longgang.newparam;

import java.util.List;

public class HistoryBean {
    private String Subject;
    private String Content;
    private String ApplyName;
    private String ApplyTel;
    private int Status;
    private String CreateDate;
    private int FileType;
    /**
     * Can be null rather than empty when nothing filled it, so check it before iterating.
     */
    private List<String> PictrueList;
    private String QiniuVideoThumbnailUrl;
    private String QiniuFile;
    private int QiniuFileTime;

    public String getSubject() { return Subject; }
    public String getContent() { return Content; }
    public String getApplyName() { return ApplyName; }
    public String getApplyTel() { return ApplyTel; }
    public int getStatus() { return Status; }
    public String getCreateDate() { return CreateDate; }
    public int getFileType() { return FileType; }
    public List<String> getPictrueList() { return PictrueList; }
    public String getQiniuVideoThumbnailUrl() { return QiniuVideoThumbnailUrl; }
    public String getQiniuFile() { return QiniuFile; }
    public int getQiniuFileTime() { return QiniuFileTime; }
}
