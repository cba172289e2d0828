package com.ralvarel.english.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.lantatix.util.LogUtil;

/**
 * The flashlight (the camera's torch) for the notification bar's flash button.
 */
public class CamManager {
	private static CamManager instance;
	private final Context context;
	/**
	 * Holds the last state this class set, not what another app may have done to the torch since.
	 */
	private boolean flashOn;

	private CamManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized CamManager getInstance(Context context) {
		if (instance == null) instance = new CamManager(context);
		return instance;
	}

	public boolean isSupportFlashLight() {
		// Both the flash feature and a camera that reports a flash unit are needed.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) && getTorchCameraId() != null;
	}

	public boolean isFlashOn() {
		return flashOn;
	}

	/** Turns the torch on or off; false when the device has none or refuses. */
	public boolean setFlashOn(boolean on) {
		String cameraId = getTorchCameraId();
		if (cameraId == null) return false;
		try {
			((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).setTorchMode(cameraId, on);
			// Changed only once setTorchMode has succeeded.
			flashOn = on;
			return true;
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
			return false;
		}
	}

	private String getTorchCameraId() {
		try {
			CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
			// The first camera that reports a flash unit is used; null when there is none or the
			// camera service fails.
			for (String id : manager.getCameraIdList()) {
				Boolean flash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
				if (Boolean.TRUE.equals(flash)) return id;
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return null;
	}
}
