/*
 * Checks DeviceUtil against Robolectric's shadowed permission and audio state. The permission
 * checks answer with the strings "1" and "0", not booleans, and granting one permission must leave
 * the other at "0". The volume comes from the voice-call stream.
 */
package com.nordabex.android.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

    @Test
    public void permissionsAnswerOneOrZero() {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh application holds no permissions, so both checks start at "0".
        assertEquals("0", DeviceUtil.hasCameraPermission(app));
        assertEquals("0", DeviceUtil.hasRecordAudioPermission(app));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("1", DeviceUtil.hasCameraPermission(app));
        assertEquals("0", DeviceUtil.hasRecordAudioPermission(app));
    }

    @Test
    public void volumeIsTheVoiceCallStream() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The two streams get different volumes, 3 and 9, so reading the music stream would return
        // 9 and fail the check.
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 3, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        assertEquals(3, DeviceUtil.getSystemVolume(app));
    }
}
