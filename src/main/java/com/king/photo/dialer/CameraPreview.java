package com.king.photo.dialer;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Live preview of one camera. The camera is opened when the view is built and held in the static
 * mCamera, so CameraPreviewActivity can take the picture; stop() releases it.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * FitToParent shows the whole preview inside the parent, leaving blank bands; NoBlank fills
	 * the parent and lets the preview overflow it.
	 */
	public static enum LayoutMode {
		FitToParent, NoBlank
	};

	public static Camera mCamera;

	String TAG = "CameraPreview ::";
	private Activity mActivity;
	private SurfaceHolder mHolder;
	private int mCameraId;
	private LayoutMode mLayoutMode;
	private Camera.Size mPreviewSize;
	private int mDisplayOrientation;

	public CameraPreview(Activity activity, int cameraId, LayoutMode mode) {
		super(activity);
		mActivity = activity;
		mLayoutMode = mode;
		mCameraId = cameraId;
		OpenCamera();
	}

	/**
	 * Opens the camera facing the other way from cameraId (the front camera when cameraId is the
	 * back one). The String only selects this constructor. Without such a camera, cameraId itself
	 * is opened.
	 */
	public CameraPreview(Activity activity, int cameraId, LayoutMode mode, String other_camera) {
		super(activity);
		mActivity = activity;
		mLayoutMode = mode;
		mCameraId = cameraId;
		try {
			Camera.CameraInfo given_info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, given_info);
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(i, info);
				if (info.facing != given_info.facing) {
					mCameraId = i;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		OpenCamera();
	}

	private void OpenCamera() {
		mHolder = getHolder();
		mHolder.addCallback(this);
		try {
			mCamera = Camera.open(mCameraId);
			mPreviewSize = mCamera.getParameters().getPreviewSize();
			mDisplayOrientation = getDisplayOrientation();
			mCamera.setDisplayOrientation(mDisplayOrientation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the camera's sensor orientation into the display's current rotation; the front
	 * camera is mirrored, so its angle runs the other way.
	 */
	private int getDisplayOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, info);
		int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		default:
			break;
		}
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}

	/**
	 * Sizes the view to the preview's aspect ratio (width and height swapped when the preview is
	 * turned by 90 or 270 degrees), scaled to fit the parent or to cover it per the layout mode.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (mPreviewSize == null || width == 0 || height == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		float preview_width = mPreviewSize.width;
		float preview_height = mPreviewSize.height;
		if (mDisplayOrientation == 90 || mDisplayOrientation == 270) {
			preview_width = mPreviewSize.height;
			preview_height = mPreviewSize.width;
		}
		float scale_width = width / preview_width;
		float scale_height = height / preview_height;
		float scale;
		if (mLayoutMode == LayoutMode.FitToParent) {
			scale = Math.min(scale_width, scale_height);
		} else {
			scale = Math.max(scale_width, scale_height);
		}
		setMeasuredDimension((int) (preview_width * scale), (int) (preview_height * scale));
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		StartPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		StartPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	private void StartPreview(SurfaceHolder holder) {
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.stopPreview();
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the preview and releases the camera, so the next preview (or another app) can open it.
	 */
	public void stop() {
		mHolder.removeCallback(this);
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
