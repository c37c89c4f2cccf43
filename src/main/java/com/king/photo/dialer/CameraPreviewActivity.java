/*
 * Shows a live camera preview, takes a picture on a tap, saves it to external storage and hands
 * the saved file to CropImage, then uses the cropped result as the dial pad background. The
 * preview view is built in onResume and torn down in onPause, and the switch button swaps it for a
 * CameraPreview built with an extra string argument, with front_camera recording which one is
 * shown. A tap calls takePicture on CameraPreview's static camera, and the JPEG callback scales
 * the picture to the display, saves it and starts the crop. onActivityResult then stores the
 * cropped path in settings, sets it on CallDialActivity's static layout and finishes.
 */
package com.king.photo.dialer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import image.rb.crop.CropImage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CameraPreviewActivity extends Activity {

	String TAG = "CameraPreviewActivity ::";

	// Preview of the camera hardware
	private CameraPreview mPreview;

	/**
	 * Set to this activity in setview, so other classes can reach the running instance through the
	 * class.
	 */
	public static Activity camera_preview_activity = null;
	/**
	 * Loaded from assets in setview and applied to both button labels.
	 */
	public static Typeface font_type;

	RelativeLayout rel_btn_switch_camera, rel_btn_click, rel_draw_layout;
	TextView txt_switch_camera, txt_click;

	Bitmap bmp_camera_image, selected_bg_bitmap;

	/**
	 * front_camera is true while the preview built with the extra argument is shown; onResume
	 * resets it and the switch button toggles it.
	 */
	boolean is_delete = false, is_GridImage = false, front_camera = false;
	/**
	 * sharewidth and shareheight are filled by getShareAspectRatio from the picture's decoded
	 * bounds.
	 */
	int current_image_position, sharewidth, shareheight, suit_position;
	String  imgPath, save_image_path,
			current_imgPath, current_SmallimgPath, save_location;
	/**
	 * Request code for the crop activity, matched again in onActivityResult.
	 */
	private static final int CROP_CAMERA_IMAGE = 1;
	/**
	 * Static and set on every save to the same name, so each new picture overwrites the previous
	 * file.
	 */
	public static String TEMP_PHOTO_FILE;

	private File cropped_file_temp;
	/**
	 * Static, so the last decoded picture and its screen-sized copy stay referenced after the
	 * activity finishes.
	 */
	static Bitmap bmppp, scaledBitmap, localBitmap, map, correctBmp;

	Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {
		}
	};

	// Raw picture data is not used.
	Camera.PictureCallback myPictureCallback_RAW = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};

	// Called with the JPEG data of a taken picture.
	Camera.PictureCallback myPictureCallback_JPG = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] cameraImageByte, Camera camera) {

			if (cameraImageByte != null) {

				BitmapFactory.Options localOptions = new BitmapFactory.Options();

				// Only the header is read here, so outWidth and outHeight are filled without
				// allocating pixels.
				localOptions.inJustDecodeBounds = true;

				BitmapFactory.decodeStream(new ByteArrayInputStream(
						cameraImageByte), null, localOptions);

				int pictureWidth = localOptions.outWidth;

				int pictureHeight = localOptions.outHeight;

				System.out.println("LocalOptions:" + pictureWidth);

				System.out.println("LocalOptions:" + pictureHeight);

				int width = getApplicationContext().getResources()
						.getDisplayMetrics().widthPixels;

				int height = getApplicationContext().getResources()
						.getDisplayMetrics().heightPixels;

				// For a 4000x3000 picture the ratio is 1.333, giving a 640x480 share size.
				getShareAspectRatio(pictureWidth, pictureHeight);

				localBitmap = BitmapFactory.decodeByteArray(cameraImageByte, 0,
						cameraImageByte.length);

				// Stretched to exactly the display size without keeping the picture's proportions,
				// so a 4:3 picture on a 1080x1920 screen is distorted.
				scaledBitmap = Bitmap
						.createScaledBitmap(localBitmap, width, height, true);

				// The picture must be saved first, because startCameraCropImage reads the path
				// that SaveCameraImage stores in cropped_file_temp. A picture that could not be
				// saved is not cropped, and the preview starts again for another try.
				if (SaveCameraImage(scaledBitmap)) {
					startCameraCropImage();
				} else {
					CameraPreview.mCamera.startPreview();
				}
			}
		}
	};

	// /******************* On Resume of Activity ****************//
	@Override
	protected void onResume() {

		super.onResume();

		// The default preview comes back, so the switch button starts from it again.
		front_camera = false;

		// Camera id 0 with FitToParent; adding at index 0 makes the preview the first child, drawn
		// beneath the other children of rel_draw_layout.
		mPreview = new CameraPreview(this, 0,
				CameraPreview.LayoutMode.FitToParent);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rel_draw_layout.addView(mPreview, 0, params);

	}

	// /******************* On Pause of Activity ****************//
	@Override
	protected void onPause() {

		super.onPause();

		// The preview is stopped before its view is removed, and the field is cleared so the
		// switch button's null check sees no old preview.
		mPreview.stop();
		rel_draw_layout.removeView(mPreview);
		mPreview = null;

	}

	/*******************************************************
	 ************************** on Create
	 ************************************
	 *****************************************************
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView in setview, because a window feature cannot be requested
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setview();
	}

	/***************************************************************
	 ************************ Set All Controller *******************
	 **************************************************************/

	private void setview() {
		try {

			setContentView(R.layout.activity_camera_view);

			camera_preview_activity = CameraPreviewActivity.this;

			font_type = Typeface.createFromAsset(
					CameraPreviewActivity.this.getAssets(), "ROBOTO-MEDIUM.TTF");

			rel_draw_layout = (RelativeLayout) findViewById(R.id.cameraview_middle_layout);
			rel_btn_click = (RelativeLayout) findViewById(R.id.cameraview_click_layout);
			rel_btn_switch_camera = (RelativeLayout) findViewById(R.id.cameraview_switchcamera_layout);

			txt_click = (TextView) findViewById(R.id.cameraview_txt_click);
			txt_click.setTypeface(font_type);

			txt_switch_camera = (TextView) findViewById(R.id.cameraview_txt_switchcamera);
			txt_switch_camera.setTypeface(font_type);

			// With no front-facing camera the button is disabled, so its click listener below
			// never runs.
			if (isFrontCameraAvailable()) {
				rel_btn_switch_camera.setEnabled(true);
				txt_switch_camera.setText("Switch Camera");
			} else {
				rel_btn_switch_camera.setEnabled(false);
				txt_switch_camera.setText("No Front Camera");
			}

			rel_btn_switch_camera.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!front_camera) {

						// The current preview is stopped and removed first, so the layout holds
						// only one preview at a time.
						if (mPreview != null) {
							mPreview.stop();
							rel_draw_layout.removeView(mPreview);
							mPreview = null;
						}
						mPreview = new CameraPreview(
								CameraPreviewActivity.this,
								0,
								CameraPreview.LayoutMode.FitToParent,
								"helloo");

						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT);
						rel_draw_layout.addView(mPreview, 0, params);

						front_camera = true;

					} else if (front_camera) {

						// Recreate the default preview
						CameraPreviewActivity.this.onPause();
						CameraPreviewActivity.this.onResume();

						// onResume already sets this to false; setting it here keeps the toggle
						// correct regardless.
						front_camera = false;

					}
				}
			});

			rel_btn_click.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {

					// Uses the camera that CameraPreview holds statically. The JPEG bytes arrive
					// in myPictureCallback_JPG. A tap while a picture is being taken, before the
					// preview runs again, is refused by the camera and ignored.
					try {
						CameraPreview.mCamera.takePicture(myShutterCallback,
								myPictureCallback_RAW, myPictureCallback_JPG);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isFrontCameraAvailable() {
		boolean isFrontCameraExists = false;
		int numCameras = Camera.getNumberOfCameras();
		// Walks camera ids from the highest down to 0 and stops at the first front-facing one;
		// with zero cameras the loop does not run and the result is false.
		for (int index = numCameras; index > 0; index--) {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(index - 1, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				isFrontCameraExists = true;
				break;
			}
		}
		return isFrontCameraExists;
	}

	/**********************************************************
	 ****************** Save Camera Photo to Sdcard **********
	 ********************************************************/
	private boolean SaveCameraImage(Bitmap bitmap) {

		try {

			TEMP_PHOTO_FILE = "cameraimage" + ".jpg";

			// The folder is external storage root, then AppHelper.folder_name, then
			// AppHelper.save_dialpad_image_folder_name.
			save_location = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ AppHelper.folder_name
					+ "/"
					+ AppHelper.save_dialpad_image_folder_name;

			File saveDir = new File(save_location);

			if (!saveDir.exists()) {
				// If the folders cannot be made, the FileOutputStream below throws and the method
				// returns false.
				saveDir.mkdirs();
			}

			File photoFile = new File(saveDir, TEMP_PHOTO_FILE);
			save_image_path = photoFile.toString();

			// Set before writing, so it names the target even if the write fails; the crop only
			// starts when this method returns true.
			cropped_file_temp = photoFile;

			OutputStream fOut = null;

			try {

				String imageName = "landscape";

				try {

					int imageheight = bitmap.getHeight();

					int imagewidth = bitmap.getWidth();

					// A square bitmap stays "landscape"; the label is only logged.
					if (imageheight > imagewidth) {
						imageName = "portrait";
					}

					Log.e("Image mode ::", imageName);

				} catch (Exception e) {
					e.printStackTrace();
				}

				bmp_camera_image = bitmap;

				fOut = new FileOutputStream(photoFile);

				// PNG is lossless, so the quality value 100 has no effect for this format.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.flush();
				fOut.close();

				Log.e(TAG, "Camera image saved to sdcard...");
				// True is returned only after the stream was flushed and closed without an
				// exception.
				return true;

			} catch (Exception ef) {
				ef.printStackTrace();
				if (fOut != null) {
					fOut.close();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**********************************************************
	 ****************** Start Crop of Camera Photo **********
	 ********************************************************/
	protected void startCameraCropImage() {

		Intent croppingIntent = new Intent(CameraPreviewActivity.this,
				CropImage.class);

		// CropImage reads the source file from the "image-path" extra and returns its result under
		// the same key.
		croppingIntent.putExtra("image-path", cropped_file_temp.getPath());

		croppingIntent.putExtra("scale", true);
		// aspectX 6 and aspectY 4 ask for a 3:2 landscape crop box.
		croppingIntent.putExtra("aspectX", 6);
		croppingIntent.putExtra("aspectY", 4);

		startActivityForResult(croppingIntent, CROP_CAMERA_IMAGE);

	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		try {

			switch (requestCode) {

			case CROP_CAMERA_IMAGE:
				if (resultCode == RESULT_OK) {
					try {

						String path = imageReturnedIntent
								.getStringExtra("image-path");

						if (path != null) {
							final BitmapFactory.Options opts = new BitmapFactory.Options();
							opts.inDither = false;
							opts.inPurgeable = true;
							opts.inInputShareable = true;
							// A 10 KB buffer the decoder uses as scratch space while reading the
							// file.
							opts.inTempStorage = new byte[1024 * 10];

							selected_bg_bitmap = BitmapFactory.decodeFile(path,
									opts);

							// Stored under the dial pad custom key so the chosen background can be
							// found again later.
							SettingActivity.setCustomBgPath(
									SettingActivity.dialpad_bg_custom_key,
									path, CameraPreviewActivity.this);

							SetCropImagtoView(selected_bg_bitmap);

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**************************************************************
	 ************************* Set Custom Crop Image to View ******************
	 ************************************************************************/
	private void SetCropImagtoView(Bitmap bitmap) {

		selected_bg_bitmap = bitmap;

		// Null when the cropped file could not be decoded; then the back1 drawable is used
		// instead.
		if (selected_bg_bitmap != null) {

			// The layout is a static field of CallDialActivity; the background is set only while
			// that field holds a view.
			if (CallDialActivity.rel_dial_pad_layout != null) {

				BitmapDrawable bp = new BitmapDrawable(getResources(),
						selected_bg_bitmap);

				CallDialActivity.rel_dial_pad_layout.setBackground(bp);

			}
		} else {

			selected_bg_bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.back1);

			if (CallDialActivity.rel_dial_pad_layout != null) {

				BitmapDrawable bp = new BitmapDrawable(getResources(),
						selected_bg_bitmap);

				CallDialActivity.rel_dial_pad_layout.setBackground(bp);

			}

		}

		// The activity closes after the background is applied, with the same slide animation as
		// BackScreen.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}

	public float scaleHeight = 0.0f, scaleWidth = 0.0f;

	public void getShareAspectRatio(int width, int height) {

		// Landscape pictures get width 640: 4000x3000 gives 640x480. Others get height 320:
		// 3000x4000 gives ratio 0.75 and 240x320, and a square picture goes to the else branch and
		// gives 320x320.
		float shareratio = (float) width / height;

		if (shareratio > 1) {
			scaleWidth = 640.0f;
			scaleHeight = scaleWidth / shareratio;
		} else {
			scaleHeight = 320.0f;
			scaleWidth = scaleHeight * shareratio;
		}

		// The cast truncates toward zero, so a fractional size such as 479.7 becomes 479.
		sharewidth = (int) scaleWidth;
		shareheight = (int) scaleHeight;

	}

	/**
	 * Decodes the JPEG bytes at full resolution in ARGB_8888 and returns them rotated, and for the
	 * front camera also mirrored, according to front_camera.
	 */
	public Bitmap getResizedOriginalBitmap(byte[] cameraImageByte, int width,
			int height) {

		// Get desired width and height dimensions.
		int desiredWidth = width, desiredHeight = height;

		// Decode the original dimensions from bitmap.
		BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
		decodeOpts.inJustDecodeBounds = true;

		BitmapFactory.decodeStream(
				new ByteArrayInputStream(cameraImageByte), null, decodeOpts);
		int originalWidth = decodeOpts.outWidth;
		int originalHeight = decodeOpts.outHeight;

		// With inSampleSize at 1 the first branch runs and every pixel is decoded.
		int inSampleSize = 1;
		Bitmap rotatedBitmap;

		if (inSampleSize == 1) {
			Log.i("in if", "ajsdgasd");

			float scaleWidth = desiredWidth / originalWidth;
			float scaleHeight = desiredHeight / originalHeight;

			decodeOpts.inJustDecodeBounds = false;
			decodeOpts.inDither = false;
			decodeOpts.inSampleSize = inSampleSize;
			// inScaled false keeps the decoder from adjusting the size for screen density.
			decodeOpts.inScaled = false;
			decodeOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;

			localBitmap = BitmapFactory.decodeStream(
					new ByteArrayInputStream(cameraImageByte), null,
					decodeOpts);

			// Rotate the bitmap; the front camera image is also mirrored.
			Matrix matrix = new Matrix();

			if (front_camera) {

				Log.i("inclick", "asdfa");

				matrix.preRotate(90);

				matrix = new Matrix();
				Matrix matrixMirrorY = new Matrix();
				float[] mirrorY = { -1, 0, 0, 0, 1, 0, 0, 0, 1 };
				matrixMirrorY.setValues(mirrorY);

				// matrix is now exactly the mirror matrix. The preRotate below makes the rotation
				// apply before the mirror.
				matrix.postConcat(matrixMirrorY);

				// The result rotates by 270 degrees first and then flips the x axis.
				matrix.preRotate(270);

			} else {

				Log.i("not click", "asdfa");
				// The default camera's picture is turned 90 degrees clockwise.
				matrix.postRotate(90);

			}

			// A 90 or 270 degree turn swaps the sides, so a 4000x3000 input comes out as
			// 3000x4000; the filter flag smooths the resampling.
			rotatedBitmap = Bitmap.createBitmap(localBitmap, 0, 0,
					localBitmap.getWidth(), localBitmap.getHeight(),
					matrix, true);

		} else {

			int originalHalfWidth = originalWidth / 2;
			int originalHalfHeight = originalHeight / 2;
			int finalSampleSize = inSampleSize * 2;

			rotatedBitmap = localBitmap;
		}
		return rotatedBitmap;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.blank_menu, menu);
		// Adds the items of blank_menu, then returns the platform's default result.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar home button closes the screen, and the item is still passed to the
		// superclass afterwards.
		case android.R.id.home:
			BackScreen();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/*****************************************************************
	 *************** back screen click *****************
	 **************************************************************/

	private void BackScreen() {

		// Closes the screen with the slide-in-left, slide-out-right animation that
		// SetCropImagtoView also uses.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

}
