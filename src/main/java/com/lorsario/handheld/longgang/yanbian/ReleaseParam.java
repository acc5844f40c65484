package com.lorsario.handheld.longgang.yanbian;

/**
 * Write-only parameters for posting a note: an int NoteType, title, detail and files. The nested
 * ReleasePicVid pairs an int FileType with one image URL.
 */
public class ReleaseParam {
    private int NoteType;
    private String Title;
    private String Detail;
    /**
     * The files field is one String, so the caller must encode any list of files into it.
     */
    private String ApplyPersonNoteFiles;

    public void setNoteType(int NoteType) { this.NoteType = NoteType; }
    public void setTitle(String Title) { this.Title = Title; }
    public void setDetail(String Detail) { this.Detail = Detail; }
    public void setApplyPersonNoteFiles(String ApplyPersonNoteFiles) { this.ApplyPersonNoteFiles = ApplyPersonNoteFiles; }

    public static class ReleasePicVid {
        private int FileType;
        private String ImageUrl;

        public void setFileType(int FileType) { this.FileType = FileType; }
        public void setImageUrl(String ImageUrl) { this.ImageUrl = ImageUrl; }
    }
}
