/*
 * Reads the required video_info object into a VideoInfo holding two upload times and the audio,
 * draw and thumbnail strings, and parseObject delegates to parseVideoInfo.
 */
package api.parser;

import org.json.JSONException;
import org.json.JSONObject;

import model.VideoInfo;
import base.BaseParser;

public class VideoInfoParser extends BaseParser {

    @Override
    public Object parseObject(String json) throws JSONException {
        return parseVideoInfo(json);
    }

    public VideoInfo parseVideoInfo(String json) throws JSONException {
        VideoInfo videoInfo = new VideoInfo();
        // Throws JSONException when video_info is absent.
        JSONObject jsonObject = new JSONObject(json).getJSONObject("video_info");
        videoInfo.setThumbUploadTime(jsonObject.optInt("thumb_upload_time"));
        videoInfo.setLessonUploadTime(jsonObject.optInt("lesson_upload_time"));
        videoInfo.setAudioUrl(jsonObject.optString("audio"));
        videoInfo.setDraw(jsonObject.optString("draw"));
        videoInfo.setThumbnail(jsonObject.optString("thumbnail"));
        return videoInfo;
    }

}
