/*
 * A full-screen speech-to-text screen that starts listening by itself and returns the recognised
 * phrases to its caller. EXTRA_LANGUAGE from the launching intent sets the language, and onCreate
 * posts the first toggleListening 300 ms later. One SpeechRecognizer is created lazily and reports
 * to this activity through the RecognitionListener callbacks. Those callbacks drive the record
 * button's numeric state (1 while listening, 0 when speech ends, 2 on error), the mic icon and the
 * listening flag. Final results go back in the launching intent under EXTRA_RESULTS with
 * RESULT_OK. onDestroy stops the recognizer and releases it.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lantatix.fineadscreensdk.activity.view.VoiceRecButton;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.LogUtil;

import java.util.ArrayList;

public class VoiceActivity extends Activity implements RecognitionListener {

    /**
     * Its numeric state, not the listening field, decides in toggleListening whether a tap starts
     * or stops recognition.
     */
    public VoiceRecButton recButton;
    /**
     * Created on the first startListening and reused after that; destroySpeechRecognizer sets it
     * back to null.
     */
    public SpeechRecognizer speechRecognizer;
    public ImageView iconView;

    public ResourceLoader resourceLoader;
    public String language;
    /**
     * Set true only in onReadyForSpeech and false in stopListening. onError reads it to decide
     * whether an error is logged.
     */
    public boolean listening = false ;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resourceLoader = ResourceLoader.createInstance(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 액션바 없애기
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(resourceLoader.inflateLayout("fassdk_activity_voice"));

        iconView = findViewById(resourceLoader.id.get("voice_icon"));
        recButton = findViewById(resourceLoader.id.get("btn_voice_rec"));
        recButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleListening();
            }
        });

        View btnSettings = findViewById(resourceLoader.id.get("btn_settings"));
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSpeechRecognitionSettings();
            }
        });

        // May be null if the caller sent no language; it is passed to the recognizer as given.
        language = getIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE);

        // 300ms 뒤에 실행
        Handler mHandler = new Handler();
        // The first listening session starts automatically 300 ms after creation, with no tap
        // needed.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                toggleListening();
            }
        }, 300);


        LogUtil.e("VoiceActivity", "language : "+language);
    }

    /**
     * Each call builds a fresh intent: free-form model, at least 3000 ms of input, 1000 ms of
     * silence to finish, and up to 10 results.
     */
    public final void startListening() {

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName()); //패키지명 지정
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM); //언어모델지정
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language); //언어지정
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 3000L); //스캔 최소 시간
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 1000L ); //무음 인식시 종료 타임
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 1000L); //무음 인식시 종료 타임
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10); //결과 반환 수

        // The recognizer is created on the application context and registered with this activity
        // as its listener only once; later calls reuse it.
        if ( speechRecognizer == null ) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext()); //음성인식 객체 생성
            speechRecognizer.setRecognitionListener(this); //음성 인식 리스너 지정
        }
        speechRecognizer.startListening(intent);
    }


    /**
     * The field is cleared even if destroy throws, so the next startListening creates a new
     * recognizer.
     */
    public final void destroySpeechRecognizer() {
        try {
            if(speechRecognizer != null) {
                speechRecognizer.destroy();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        speechRecognizer = null;
    }


    /**
     * listening is cleared first, so errors the recognizer reports after a user stop are not
     * logged in onError.
     */
    public final void stopListening() {
        listening = false;
        try {
            if (speechRecognizer != null) {
                speechRecognizer.stopListening();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides from the button state, which onReadyForSpeech sets to 1. A tap before the recognizer
     * is ready therefore starts listening again instead of stopping.
     */
    public final void toggleListening() {
        // 상태 1: 인식 중
        if(recButton.getState() == 1) {
            stopListening();
        }
        else {
            startListening();
        }
    }

    /**
     * Shows the pushed mic image only in state 1; states 0 and 2 both show the idle image.
     */
    public final void updateMicIcon() {
        int id;
        if ( recButton.getState()==1 ) {
            id = resourceLoader.drawable.get("fassdk_dkd_voice_tap_push");
        } else {
            id = resourceLoader.drawable.get("fassdk_dkd_voice_tap");
        }
        iconView.setImageResource(id);
    }


    /**
     * Tries each voice-search settings screen in order and stops at the first one that starts,
     * returning true. If every launch throws, it returns false and nothing opens.
     */
    public boolean openSpeechRecognitionSettings() {
        boolean voiceSearch = false;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final ComponentName[] components = {
                new ComponentName("com.google.android.googlequicksearchbox",
                        "com.google.android.apps.gsa.settingsui.VoiceSearchPreferences"),
                new ComponentName("com.google.android.voicesearch",
                        "com.google.android.voicesearch.VoiceSearchPreferences"),
                new ComponentName("com.google.android.googlequicksearchbox",
                        "com.google.android.voicesearch.VoiceSearchPreferences"),
                new ComponentName("com.google.android.googlequicksearchbox",
                        "com.google.android.apps.gsa.velvet.ui.settings.VoiceSearchPreferences"),
        };

        for (ComponentName component : components) {
            try {
                intent.setComponent(component);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                voiceSearch = true;
                break;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return voiceSearch;
    }

    @Override
    public void onDestroy() {
        // Stops before destroying, so an active session is ended before the recognizer is
        // released.
        super.onDestroy();
        stopListening();
        destroySpeechRecognizer();
    }

    @Override
    public void onReadyForSpeech(Bundle bundle) {
        LogUtil.e("VoiceActivity", "onReadyForSpeech " );
        listening = true;
        recButton.setState(1);
        updateMicIcon();
    }

    @Override
    public void onBeginningOfSpeech() {
        LogUtil.e("VoiceActivity", "onBeginningOfSpeech " );
    }

    @Override
    public void onRmsChanged(float v) {
        LogUtil.e("VoiceActivity", "onRmsChanged :" + v );
        // The level is made positive and scaled down by five, so -10 becomes 2.0f and 7.5 becomes
        // 1.5f.
        recButton.setVolumn(Math.abs(v)/5.0f);
    }

    @Override
    public void onBufferReceived(byte[] bytes) {
        LogUtil.e("VoiceActivity", "onBufferReceived " );
    }

    @Override
    public void onEndOfSpeech() {
        LogUtil.e("VoiceActivity", "onEndOfSpeech " );
        // State 0 here only changes the icon; the activity stays open until onResults or an error.
        recButton.setState(0);
        updateMicIcon();
    }

    @Override
    public void onError(int i) {
        // The button and icon always change to the error state. The code is logged only while a
        // session the user has not stopped is still active.
        recButton.setState(2);
        updateMicIcon();
        if ( speechRecognizer == null || !listening ) {
            return;
        }
        switch (i) {
            case SpeechRecognizer.ERROR_AUDIO:                          // 오디오 에러
                LogUtil.e("VoiceActivity", "ERROR : ERROR_AUDIO" );
                break;
            case SpeechRecognizer.ERROR_CLIENT:                         // 클라이언트 에러
                LogUtil.e("VoiceActivity", "ERROR : ERROR_CLIENT" );
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:       // 퍼미션 없음
                LogUtil.e("VoiceActivity", "ERROR : ERROR_INSUFFICIENT_PERMISSIONS" );
                break;
            case SpeechRecognizer.ERROR_NETWORK:                        // 네트워크 에러
                LogUtil.e("VoiceActivity", "ERROR : ERROR_NETWORK" );
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:                // 네트웍 타임아웃
                LogUtil.e("VoiceActivity", "ERROR : ERROR_NETWORK_TIMEOUT" );
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:                       // 찾을 수 없음
                LogUtil.e("VoiceActivity", "ERROR : ERROR_NO_MATCH" );
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:                // RECOGNIZER 가 바쁨
                LogUtil.e("VoiceActivity", "ERROR : ERROR_RECOGNIZER_BUSY" );
                break;
            case SpeechRecognizer.ERROR_SERVER:                         // 서버가 이상함
                LogUtil.e("VoiceActivity", "ERROR : ERROR_SERVER" );
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:                 // 말하는 시간초과
                LogUtil.e("VoiceActivity", "ERROR : ERROR_SPEECH_TIMEOUT" );
                break;
            default:
                LogUtil.e("VoiceActivity", "ERROR : " + i);
                break;
        }
    }

    @Override
    public void onResults(Bundle results) {
        LogUtil.e("VoiceActivity", "onResults " );
        // With no results the activity stays open, and the user can tap to try again.
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        if ( matches != null ) {
            // The results are added to the launching intent itself, so the caller gets its own
            // extras back, such as EXTRA_LANGUAGE, together with the phrases.
            Intent data = getIntent();
            data.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
            setResult(RESULT_OK, data);
            finish();
        }

    }

    @Override
    public void onPartialResults(Bundle bundle) {
        LogUtil.e("VoiceActivity", "onPartialResults " );
        ArrayList<String> unstableText = bundle.getStringArrayList("android.speech.extra.UNSTABLE_TEXT");

        // As soon as the first unstable partial phrase is non-empty, listening is stopped so the
        // recognizer can finish with final results.
        if ( unstableText!=null && unstableText.size() > 0 && !TextUtils.isEmpty(unstableText.get(0)) ) {
            stopListening();
        }
    }

    @Override
    public void onEvent(int i, Bundle bundle) {
        LogUtil.e("VoiceActivity", "onEvent :" +i  );
    }
}
