/*
 * Plain holder for one lesson video, filled only through setters: two upload times as ints, and
 * the audio, drawing and thumbnail addresses as strings kept exactly as given.
 */
package model;

/**
 * Upload times and media addresses of a lesson video.
 */
public class VideoInfo {
    private int thumbUploadTime;
    private int lessonUploadTime;
    private String audioUrl;
    private String draw;
    private String thumbnail;

    public void setThumbUploadTime(int thumbUploadTime) {
        this.thumbUploadTime = thumbUploadTime;
    }

    public void setLessonUploadTime(int lessonUploadTime) {
        this.lessonUploadTime = lessonUploadTime;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setDraw(String draw) {
        this.draw = draw;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
