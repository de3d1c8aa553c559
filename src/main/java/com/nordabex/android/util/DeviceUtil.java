/*
 * Reads the current voice-call stream volume from AudioManager, and reports camera and microphone
 * permission as the strings "1" and "0", with both permission checks delegating to
 * PermissionUtil.hasPermission.
 */
package com.nordabex.android.util;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;

public class DeviceUtil {

    /** 得到当前通话音量 0-max
     * @param context
     * @return
     */
    public static int getSystemVolume(Context context) {
        AudioManager mAudioMnanger = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);//操作音频
        // The maximum is read only so it can be logged next to the current value; the caller gets
        // the current voice-call level alone, not scaled against that maximum.
        int max = mAudioMnanger.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);//获取系统最大音量
        int currentVolume = mAudioMnanger.getStreamVolume(AudioManager.STREAM_VOICE_CALL); //获取当前音量
        LogUtil.info("DeviceUtil", "getSystemVolume " + "max " + max + " current " + currentVolume);
        return currentVolume;
    }

    /**
     * 判断是否有录像权限
     * @param context
     * @return 1 代表有 0 无
     */
    public static String hasCameraPermission(Context context) {
        return PermissionUtil.hasPermission(context, Manifest.permission.CAMERA)?"1":"0";
    }

    /**
     * 判断是否有录音权限
     * @param context
     * @return 1 代表有 0 无
     */
    public static String hasRecordAudioPermission(Context context) {
        return PermissionUtil.hasPermission(context, Manifest.permission.RECORD_AUDIO)?"1":"0";
    }
}
