/*
 * Robolectric tests for the btn_live toggle in MainActivity. When RECORD_AUDIO is held, a click
 * starts copying microphone input to an AudioTrack and flips the label from Start to Stop; a
 * second click flips it back. Without the permission, a click only asks for it. The result for
 * request code 112 decides whether the toggle starts, and pausing the activity stops it.
 */
package obdaria.livemicrophone.obdaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import obdaria.livemicrophone.R;
import obdaria.livemicrophone.gsdatum.MainActivity;

public class LiveMicrophoneTest extends AppTestBase {

    @Test
    public void passesTheMicrophoneToTheSpeakerUntilStopped() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every read fills the asked span with 7 and reports it all read, so any buffer that
        // reaches playback begins with 7.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                Arrays.fill(buffer, offset, offset + size, (byte) 7);
                return size;
            }
        });
        AtomicInteger heard = new AtomicInteger();
        // The listener fires whenever an AudioTrack receives data, from whichever thread writes
        // it. An AtomicInteger carries the first byte over to the polling test thread.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> heard.set(data[0]));
        Button button = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.btn_live);

        button.performClick();
        assertEquals("Stop", button.getText().toString());
        // Polling is needed because the copying runs apart from the click. Seeing 7 proves that
        // recorded bytes were played.
        assertTrue(waitFor(() -> heard.get() == 7));
        button.performClick();
        assertEquals("Start", button.getText().toString());
    }

    @Test
    public void asksForTheMicrophoneStartsOnlyWhenGrantedAndStopsOnPause() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity live = controller.get();
        Button button = live.findViewById(R.id.btn_live);

        // No grant was given here, so the click asks for RECORD_AUDIO instead of starting.
        button.performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(live).getLastRequestedPermission().requestedPermissions[0]);
        String[] asked = {Manifest.permission.RECORD_AUDIO};
        // A denial leaves the button at Start. A later grant with the same code 112 starts at
        // once, with no second click.
        live.onRequestPermissionsResult(112, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Start", button.getText().toString());
        live.onRequestPermissionsResult(112, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Stop", button.getText().toString());
        // Pausing the activity has to stop the live audio and reset the label.
        controller.pause();
        assertEquals("Start", button.getText().toString());
    }
}
