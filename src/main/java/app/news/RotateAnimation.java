package app.news;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class RotateAnimation extends Animation {
	public float centerX;

	public float centerY;

	public static RotateAnimation instance;
	/**
	 * One shared instance, created lazily without locking; every view using it shares its duration
	 * and center.
	 */
	public static RotateAnimation createInstance(){
		if(instance == null){
			instance = new app.news.RotateAnimation();
		}
		return instance;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
	                       int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);

		//애니메이션 할 뷰의 중심점을 구합니다.
		centerX = width / 2f;
		centerY = height / 2f;

		//애니메이션 보여지는 시간을 설정합니다. 밀리세컨드 단위로 지정합니다.
		setDuration(1500);

		//인터폴레이터를 설정합니다.
		setInterpolator(new LinearInterpolator());
	}

	public RotateAnimation() {
		super();
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t) {

		//카메라 효과를 얻기 위해 선언합니다.
		Camera camera = new Camera();

		// One full turn about the Y axis per run: interpolatedTime 0.25 gives 90 degrees.
		camera.rotateY(360 * interpolatedTime);

		// Camera rotates about the origin; the translations below move the pivot to the view
		// center.
		Matrix matrix = t.getMatrix();
		camera.getMatrix(matrix);

		// 변형 효과의 중심점 지정. 원점 이동
		// 변형은 중심점을 기준으로 실행됩니다.
		matrix.preTranslate(-centerX, -centerY);

		// 변형 효과후 원래 위치로 이동
		matrix.postTranslate(centerX, centerY);
	}

}
