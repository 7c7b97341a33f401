/*
 * Starts ActivityMain and finishes at once, so this screen does not stay in the back stack.
 */
package ru.melvivo.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Opens the main screen and closes itself */
public class ActivitySplashScreen extends AppCompatActivity {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, ActivityMain.class));
		finish();
	}
}
