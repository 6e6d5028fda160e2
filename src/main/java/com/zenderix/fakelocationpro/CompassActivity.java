/*
 * Turns a compass dial image to follow the device heading, which it computes from accelerometer
 * and magnetometer readings. Sensors are registered in onResume and removed in onPause. onResume
 * also pushes the toolbar below the translucent status bar and sets the back button listener. Each
 * sensor event recomputes the heading from the latest reading of both sensors and animates the
 * dial from the last angle shown.
 */
package com.zenderix.fakelocationpro;

import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class CompassActivity extends AppCompatActivity {
	private LinearLayout toolbar, backButton;
	private ImageView compassCircle;

	private SensorManager sensorManager;
	
	private void bindViews(){
		toolbar = (LinearLayout) findViewById(R.id.ll_toolbar_compass);
		backButton = (LinearLayout) findViewById(R.id.btn_back_compass);
		compassCircle = (ImageView) findViewById(R.id.img_compass_circle);
	}

	private void applyStatusBarMargin(){
		// Apply top status bar margins to the toolbar
		RelativeLayout.LayoutParams params = 
				(RelativeLayout.LayoutParams) toolbar.getLayoutParams();
		// onCreate makes the status bar translucent on KitKat and later, so the toolbar is pushed
		// down by the bar's height; the cast requires the toolbar's parent to be a RelativeLayout.
		params.setMargins(0, getStatusBarHeight(), 0, 0);
		
		toolbar.setLayoutParams(params);
	}
	
	private int getStatusBarHeight() {
		  Resources resources = getApplicationContext().getResources();
		  // Looks up the platform's own status_bar_height dimension by name and returns it in
		  // pixels.
		  return resources.getDimensionPixelSize(
				  resources.getIdentifier("status_bar_height", "dimen", "android"));
		}	
	
	
	private void setupBackButton(){
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	private SensorEventListener sensorListener = new SensorEventListener(){
		// Latest reading of each sensor. An event replaces only its own sensor's array, so the
		// heading combines it with the other sensor's last value.
		float gravity[] = new float[3];
		float geomagnetic[] = new float[3];
		private float lastAzimuth;
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if ( event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ) {
				gravity = event.values.clone();
			}
			
			else if ( event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD ) {
				geomagnetic= event.values.clone();
			}

			float R[] = new float[9];
			float orientation[] = new float[3];
			SensorManager.getRotationMatrix(R, null, gravity, geomagnetic);
			SensorManager.getOrientation(R, orientation);

			// orientation[0] is the azimuth in radians; it is converted to degrees and negated so
			// the dial turns against the device and keeps its north in place.
			float azimuth = -(float) Math.toDegrees(orientation[0]);
			
			// Turn the short way round: the target is kept within 180° of the last shown angle, so
			// crossing ±180° moves the dial a few degrees, not almost a full turn.
			while (azimuth - lastAzimuth > 180) { azimuth -= 360; }
			// Example: last 170 and new -175 give a difference of -345, so 360 is added to make
			// 185 and the dial turns 15 degrees; lastAzimuth is never brought back within ±180, so
			// it can keep growing past that range.
			while (azimuth - lastAzimuth < -180) { azimuth += 360; }

			// only animate the rotation if angle change is more than one
            if (Math.abs(azimuth - lastAzimuth) > 1) {
            	// Rotates around the image's centre; fill-after holds the dial at the end angle,
            	// which lastAzimuth then records as the start of the next animation.
            	RotateAnimation rotate = new RotateAnimation(lastAzimuth, azimuth,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            	rotate.setFillAfter(true);
            	compassCircle.startAnimation(rotate);
            	
            	lastAzimuth = azimuth;
            }
		}

	};	
	
	private void registerSensors(){
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		
		Sensor sensorMagneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		Sensor sensorAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		sensorManager.registerListener(sensorListener, sensorMagneticField, SensorManager.SENSOR_DELAY_GAME);
		// Both sensors feed the same listener at the SENSOR_DELAY_GAME rate.
		sensorManager.registerListener(sensorListener, sensorAccelerometer, SensorManager.SENSOR_DELAY_GAME);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_compass);

		// Make status bar translucent - only on KITKAT or higher
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
	  	bindViews();
		
	}

	@Override
	protected void onDestroy() {
		if (sensorManager != null) sensorManager.unregisterListener(sensorListener);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		applyStatusBarMargin();
		setupBackButton();
		registerSensors();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The sensors stop while the screen is away; onResume registers them again.
		sensorManager.unregisterListener(sensorListener);
		super.onPause();
	}

	
}
