/*
 * Wraps Android TextToSpeech. speak appends text to the engine's queue under an utterance id, and
 * stop clears the queue. When the utterance "SPEAK" finishes, a SpeakFinishEvent is posted on the
 * bus.
 */
package com.daldevel.readbook.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.daldevel.readbook.event.SpeakFinishEvent;
import com.jeremyliao.liveeventbus.LiveEventBus;

public class MySyntherizer {
    private final TextToSpeech tts;

    public MySyntherizer(Context context) {
        tts = new TextToSpeech(context, status -> {
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // Other ids finish without a signal, so only the piece marked "SPEAK" reports the
                // end.
                if ("SPEAK".equals(utteranceId)) {
                    LiveEventBus.get(SpeakFinishEvent.class).post(new SpeakFinishEvent());
                }
            }

            @Override
            public void onError(String utteranceId) {
            }
        });
    }

    public void speak(String text, String utteranceId) {
        // QUEUE_ADD lets earlier text keep playing, so pieces are spoken in the order of the
        // calls.
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, utteranceId);
    }

    public void stop() {
        // Drops the current utterance and all queued ones.
        tts.stop();
    }
}
