/*
 * Starts VoiceActivity with a language extra and checks that the language reaches the speech
 * recognizer. It then feeds that recognizer a results bundle. The activity is expected to finish
 * with RESULT_OK and pass the candidates back under EXTRA_RESULTS, with the first candidate still
 * first.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceActivityTest {

    @Test
    public void returnsRecognizedWords() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceActivity.class).putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        VoiceActivity activity = Robolectric.buildActivity(VoiceActivity.class, intent).setup().get();
        // Advances the main looper 400 ms so any listening the activity starts after a delay has
        // begun before the recognizer is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("en-US", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle results = new Bundle();
        // Two candidates; the check below expects the first one, "buy milk", to stay at index 0 of
        // the returned list.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("buy milk", "by milk")));
        shadowOf(recognizer).triggerOnResults(results);
        // Lets the activity handle the results on the main looper before its finish and result are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("buy milk", shadowOf(activity).getResultIntent().getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
    }
}
