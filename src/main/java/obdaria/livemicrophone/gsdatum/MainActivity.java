/*
 * Copies live microphone sound to the speaker on a worker thread while one button toggles it,
 * asking for RECORD_AUDIO first. The volatile live flag is the only state shared with the worker;
 * stopLive clears it and waits for the worker to release both audio objects.
 */
package obdaria.livemicrophone.gsdatum;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import obdaria.livemicrophone.R;

/**
 * Live microphone: while on, the microphone's sound is passed to the speaker (AudioRecord to
 * AudioTrack on a worker thread). One button starts and stops it; RECORD_AUDIO is asked first.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Matched in onRequestPermissionsResult; results for other request codes are ignored.
     */
    private static final int REQUEST_RECORD_AUDIO = 112;
    private static final int SAMPLE_RATE = 44100;

    private Button liveButton;
    private volatile boolean live;
    private Thread worker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_screen);
        liveButton = findViewById(R.id.btn_live);
        // On API 23+ without the permission the click only asks; startLive then runs from
        // onRequestPermissionsResult.
        liveButton.setOnClickListener(view -> {
            if (live)
                stopLive();
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            else
                startLive();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one permission is asked, so grantResults[0] is its answer; an empty array from a
        // cancelled request, or a denial, leaves it off.
        if (requestCode == REQUEST_RECORD_AUDIO && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startLive();
    }

    private void startLive() {
        // Minimum buffer in bytes for this format; the same size sets the recorder, the track and
        // the copy buffer, so each read fits one write.
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        live = true;
        worker = new Thread(() -> {
            byte[] buffer = new byte[bufferSize];
            record.startRecording();
            track.play();
            while (live) {
                int read = record.read(buffer, 0, buffer.length);
                // Zero or a negative error code skips the write; the loop keeps reading until live
                // is false.
                if (read > 0)
                    track.write(buffer, 0, read);
            }
            // Release happens on the worker after the loop, so stopLive's join returns only once
            // both devices are freed.
            record.stop();
            record.release();
            track.stop();
            track.release();
        });
        worker.start();
        liveButton.setText(R.string.live_stop);
    }

    private void stopLive() {
        live = false;
        if (worker != null) {
            try {
                worker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            worker = null;
        }
        liveButton.setText(R.string.live_start);
    }

    @Override
    protected void onPause() {
        // Also runs when nothing is live: worker is null then, so only the button text resets.
        stopLive();
        super.onPause();
    }
}
