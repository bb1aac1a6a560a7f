/*
 * Drives two media sends from #general's bottom bar through the real screens: a recorded voice
 * message, and a photo returned by the gallery picker. Each test logs in through a ChatJobsTest
 * helper, whose server is started before and stopped after every test. Robolectric shadows supply
 * the device's part: the recorder's output file, duration metadata, and the picker's result. The
 * test then polls the server's in-memory post map until the uploaded file appears, and checks its
 * bytes, length or name. The uploaded helper reads that map by reflection while holding the server
 * state's monitor.
 */
package com.zalvono.dschat;

import static com.zalvono.dschat.ChannelJobsTest.field;
import static com.zalvono.dschat.ChatJobsTest.find;
import static com.zalvono.dschat.ChatJobsTest.idle;
import static com.zalvono.dschat.ChatJobsTest.openGeneralFromDrawer;
import static com.zalvono.dschat.ChatJobsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.View;

import com.zalvono.dschat.ui.activity.MainActivity;
import com.zalvono.dschat.util.MediaRecordHelper;
import com.zalvono.dschat.widget.VoicePlayerView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/**
 * Voice messages and photos sent from a channel's bottom bar, as a user does it, against the
 * chat server stand-in. Robolectric's MediaRecorder, MediaPlayer and metadata reader stand in for
 * the device's microphone and media stack.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MediaJobsTest {

    /**
     * The server, the list of opened screens and the login steps all come from this instance.
     * JUnit builds a new MediaJobsTest for each test, so every test gets a fresh one.
     */
    private final ChatJobsTest chat = new ChatJobsTest();

    @Before
    public void start() {
        chat.startServer();
    }

    @After
    public void stop() {
        chat.stopServer();
    }

    @Test
    public void voiceMessageRecordedStoppedAndSent() throws Exception {
        // RECORD_AUDIO is granted to the shadow application before login, so the record button
        // runs with the permission already held.
        View root = openGeneral(Manifest.permission.RECORD_AUDIO).getWindow().getDecorView();
        root.findViewById(R.id.voice_record).performClick();
        // Recording starts asynchronously. This polls, with a limit of 10 passed to waitFor, until
        // the helper's private mediaRecorder exists and its shadow reports STATE_RECORDING. Until
        // then the lambda returns null, which keeps waitFor trying.
        MediaRecorder recorder = waitFor(() -> {
            MediaRecorder r = field(MediaRecordHelper.INSTANCE, "mediaRecorder");
            return r != null && shadowOf(r).getState() == ShadowMediaRecorder.STATE_RECORDING ? r : null;
        }, 10);
        assertNotNull("recording did not start", recorder);
        // The device's part: the microphone's bytes in the recorder's file, three seconds long to
        // the media stack.
        String path = shadowOf(recorder).getOutputPath();
        byte[] sound = {(byte) 0xff, (byte) 0xf1, 0x50, (byte) 0x80, 1, 2, 3};
        // The bytes must be in the file before stop is tapped, because the uploaded file's bytes
        // are later compared with this same array.
        Files.write(new File(path).toPath(), sound);
        // Duration metadata is registered for the exact output path, and player info for the file
        // URI. The metadata reader and MediaPlayer therefore both report 3000 ms, which the upload
        // turns into the voiceLength of 3 checked below.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(new File(path)).toString()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));

        // The recording dialog is the most recent dialog. idle() after stop lets the preview
        // settle before send is tapped on the same dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.record_stop).performClick();
        idle();
        dialog.findViewById(R.id.preview_send).performClick();

        // Polls with a limit of 15 for a voice file post in channel 1; null from uploaded keeps it
        // polling.
        Object file = waitFor(() -> uploaded(true), 15);
        assertNotNull("the stand-in got no voice message", file);
        // The server stored exactly the bytes written into the recorder's file.
        assertArrayEquals(sound, field(file, "bytes"));
        assertEquals(3, (int) field(file, "voiceLength"));
        assertNotNull("the channel shows no voice player", waitFor(() -> find(root, VoicePlayerView.class), 10));
    }

    @Test
    public void photoPickedFromGalleryIsUploaded() throws Exception {
        // Both media read permissions are granted before login, so the photo button runs with them
        // already held.
        MainActivity main = openGeneral(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        View root = main.getWindow().getDecorView();
        root.findViewById(R.id.photo).performClick();
        // The photo button must have started an activity for result; its intent is needed below to
        // hand the result back.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("no photo picker", picker);

        File png = new File(main.getCacheDir(), "beach.png");
        // A real 64x48 solid blue PNG is written to the cache so that the app has a decodable
        // picture to read.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent result = new Intent();
        // The picked file goes back as ClipData holding one raw file URI.
        result.setClipData(ClipData.newRawUri("photo", Uri.fromFile(png)));
        // The picker covers the channel while the user chooses, then hands the result back.
        ActivityController<?> screen = chat.screens.get(chat.screens.size() - 1);
        // Pause and stop before the result, then restart and start, then the result, then resume.
        // This follows the order in which a returning activity receives onActivityResult: after
        // start and before resume.
        screen.pause().stop().restart().start();
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, result);
        screen.resume();

        // The first non-voice file post in channel 1.
        Object file = waitFor(() -> uploaded(false), 15);
        assertNotNull("the stand-in got no picture", file);
        // Standard quality decodes the picture and sends it again as a JPEG.
        assertEquals("beach.jpg", field(file, "name"));
        assertEquals(true, field(file, "image"));
        // The image view must exist and be shown. A view that is present but hidden returns null
        // and keeps the poll going.
        assertNotNull("the channel shows no picture", waitFor(() -> {
            View image = root.findViewById(R.id.image);
            return image != null && image.isShown() ? image : null;
        }, 10));
    }

    /** Logs in as alice with the permissions granted and opens #general from the drawer. */
    private MainActivity openGeneral(String... permissions) throws Exception {
        // Set on the shadow application before login, so every permission check made afterwards
        // sees them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        MainActivity main = chat.loginAsAlice();
        openGeneralFromDrawer(main.getWindow().getDecorView());
        return main;
    }

    /** The file of a file post in #general at the stand-in: a voice message or another file. */
    private Object uploaded(boolean voice) {
        // posts is a private map on the server's state object, read by reflection; only its values
        // are used.
        Map<Long, Object> posts = field(chat.server.getState(), "posts");
        // Iteration holds the state object's monitor, so code that changes the map while
        // synchronizing on the same object cannot do so mid-loop.
        synchronized (chat.server.getState()) {
            for (Object post : posts.values()) {
                Object file = field(post, "file");
                // Channel 1 is #general, and the voice flag separates a voice upload from a photo,
                // so each test finds only its own file. Posts without a file or in other channels
                // are skipped; the first match wins.
                if (file != null && (Integer) field(post, "channelId") == 1
                        && (Boolean) field(file, "voice") == voice) {
                    return file;
                }
            }
        }
        // null tells waitFor to keep polling.
        return null;
    }
}
