// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.sound;

import android.content.Context;

import java.util.HashSet;

/**
 * No audio is played: the engine only keeps which music (sound) is loaded, playing or paused,
 * and which effects are preloaded or have been played.
 */
public class SoundEngine {
    private static SoundEngine instance;

    private final HashSet<Integer> preloadedSounds = new HashSet<Integer>();
    private final HashSet<Integer> preloadedEffects = new HashSet<Integer>();
    private final HashSet<Integer> playedEffects = new HashSet<Integer>();
    private Integer currentSound;
    private boolean soundPaused;

    public static synchronized SoundEngine sharedEngine() {
        if (instance == null) {
            instance = new SoundEngine();
        }
        return instance;
    }

    /** Forgets all state (the director's end() calls it). */
    public static synchronized void purgeSharedEngine() {
        instance = null;
    }

    public void preloadSound(Context context, int resId) {
        preloadedSounds.add(resId);
    }

    public void preloadEffect(Context context, int resId) {
        preloadedEffects.add(resId);
    }

    /** Loads (if needed) and plays the music, replacing the current one. */
    public void playSound(Context context, int resId, boolean loop) {
        preloadedSounds.add(resId);
        currentSound = resId;
        soundPaused = false;
    }

    public void pauseSound() {
        if (currentSound != null) {
            soundPaused = true;
        }
    }

    public void resumeSound() {
        if (currentSound != null) {
            soundPaused = false;
        }
    }

    /** Unloads the music; stops it if it is the current one. */
    public void realesSound(int resId) {
        preloadedSounds.remove(resId);
        if (currentSound != null && currentSound == resId) {
            currentSound = null;
            soundPaused = false;
        }
    }

    public void playEffect(Context context, int resId) {
        preloadedEffects.add(resId);
        playedEffects.add(resId);
    }

    /** True while a music started with playSound is loaded, not released and not paused. */
    public boolean isSoundPlaying() {
        return currentSound != null && !soundPaused;
    }
}
