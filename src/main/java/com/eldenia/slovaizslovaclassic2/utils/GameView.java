/*
 * Plays short effect tones, looping background music and vibration, each gated by its own enabled
 * flag. The constructor prepares the music player and tone generator once. start and pause set
 * active, and each change of active or of the music setting goes through updateMusic, which starts
 * or pauses the player. release frees both players, after which the effect methods can still
 * vibrate but make no sound.
 */
package com.eldenia.slovaizslovaclassic2.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Vibrator;

import com.eldenia.slovaizslovaclassic2.activity.MainActivity;

/**
 * Plays the game's sounds, background music and vibration, each only while its setting is on.
 * The effects are the platform's tones; the music loops assets/sounds/music.ogg.
 */
public class GameView {
    private MediaPlayer music;
    private ToneGenerator tones;
    private Vibrator vibrator;
    private boolean musicEnabled;
    private boolean soundEnabled;
    private boolean vibrationEnabled;
    /**
     * True between start() and pause(), so the music comes back only where the activity runs.
     */
    private boolean active;

    public GameView(MainActivity activity, boolean music, boolean sound, boolean vibration) {
        this.musicEnabled = music;
        this.soundEnabled = sound;
        this.vibrationEnabled = vibration;
        this.vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // tones is set before the music setup, so a failure there leaves effects working, but if
        // the asset cannot be opened both fields stay null; 60 is the generator's volume on its 0
        // to 100 scale.
        try (AssetFileDescriptor fd = activity.getAssets().openFd("sounds/music.ogg")) {
            this.tones = new ToneGenerator(AudioManager.STREAM_MUSIC, 60);
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.setLooping(true);
            player.setVolume(0.3f, 0.3f);
            // prepare blocks until the file is ready, so start can be called later without
            // waiting.
            player.prepare();
            this.music = player;
        } catch (Exception e) {
            FirebaseHelper.logError(e);
        }
    }

    private void playTone(int tone, int millis) {
        if (soundEnabled && tones != null) {
            tones.startTone(tone, millis);
        }
    }

    private void vibrate(long millis) {
        if (vibrationEnabled && vibrator != null) {
            vibrator.vibrate(millis);
        }
    }

    private void updateMusic() {
        if (music == null) {
            return;
        }
        if (active && musicEnabled) {
            music.start();
        } else if (music.isPlaying()) {
            music.pause();
        }
    }

    public void start() {
        active = true;
        updateMusic();
    }

    public void pause() {
        active = false;
        updateMusic();
    }

    public void resume() {
        start();
    }

    /**
     * Both fields are nulled after release, so the null checks in playTone and updateMusic turn
     * later calls into no-ops.
     */
    public void release() {
        active = false;
        if (music != null) {
            music.release();
            music = null;
        }
        if (tones != null) {
            tones.release();
            tones = null;
        }
    }

    public void setMusicEnabled(boolean enabled) {
        musicEnabled = enabled;
        updateMusic();
    }

    public void setSoundEnabled(boolean enabled) {
        // Only later effects follow the new setting; a tone already started plays out.
        soundEnabled = enabled;
    }

    public void setVibrationEnabled(boolean enabled) {
        vibrationEnabled = enabled;
    }

    public void playClickSound() {
        playTone(ToneGenerator.TONE_PROP_BEEP, 40);
    }

    public void onWrongWord() {
        playTone(ToneGenerator.TONE_PROP_NACK, 200);
        vibrate(150);
    }

    public void onWordAccepted() {
        playTone(ToneGenerator.TONE_PROP_ACK, 150);
        vibrate(40);
    }

    public void onLevelPassed() {
        playTone(ToneGenerator.TONE_CDMA_CONFIRM, 400);
        vibrate(300);
    }
}
