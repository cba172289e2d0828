package com.pelrivik.todo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.lantatix.fineadscreensdk.api.ScreenAPI;

/**
 * Launcher screen that starts the SDK after a short delay, shows its first screen and then closes
 * itself.
 */
public class IntroActivity extends Activity {
	public Handler handler ;
	public Runnable initTask ;
	public ScreenAPI screenApi ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		
		handler = new Handler();
        initTask = () -> initSdk();
        screenApi = ScreenAPI.getInstance(this) ;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Cancels the pending start so a paused activity never initializes the SDK; onResume posts
		// it again.
		handler.removeCallbacks(initTask);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // SDK 를 시작한다.
        handler.postDelayed(initTask, 200);
   	}
    
    /**
     * sdk를 초기화한다.
     */
    private void initSdk(){
    	/**
		 *	SDK 초기화 및 첫 화면을 시작한다.
		 * showFirstScreenAndFinish 메서드로 콜백을 전달하여, SDK 구동 완료후 초기 화면을 보여준다. 
		 */
    	screenApi.doInitSDK((success)->{showFirstScreenAndFinish(success);});
    }


    /**
    * 첫 화면을 보여주고 해당 액티비티는 닫는다.
    */
    private void showFirstScreenAndFinish(boolean success){
        screenApi.doShowFirstScreen();
        // Runs whether or not initialization succeeded, so the intro screen never stays open.
        finish();
    }
	
}
