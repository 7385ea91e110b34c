package com.sybelia.model_hn.activity.zhineng;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The pen screens' sound prompts. Their voice recordings are not in the tree, so each prompt is a
 * tone of its own.
 */
public class AudioPen {
    private static AudioPen instance;
    private ToneGenerator tone;

    public static synchronized AudioPen getInstance() {
        if (instance == null) {
            instance = new AudioPen();
        }
        return instance;
    }

    /** The pen has connected (true) or disconnected (false). */
    public void music(Context context, boolean connected) {
        play(connected ? ToneGenerator.TONE_PROP_ACK : ToneGenerator.TONE_PROP_NACK);
    }

    /** "请使用智能笔点击学生身份码". */
    public void music_shenfen(Activity activity) {
        play(ToneGenerator.TONE_PROP_PROMPT);
    }

    /** "批改新的作业时，请点击学生身份码". */
    public void music_xin(Context context) {
        play(ToneGenerator.TONE_PROP_BEEP2);
    }

    /** "请使用智能笔勾选判对或判错". */
    public void music_duicuo(Context context) {
        play(ToneGenerator.TONE_PROP_BEEP);
    }

    private synchronized void play(int toneType) {
        if (tone == null) {
            tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
        }
        tone.startTone(toneType, 400);
    }
}
