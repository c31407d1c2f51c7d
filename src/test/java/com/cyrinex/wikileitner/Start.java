/*
 * Opens the settings screen and draws its whole window into a bitmap the size of the laid-out
 * decor view, then writes it to target/settings.png. NATIVE graphics mode makes Robolectric draw
 * real pixels rather than only record the drawing calls.
 */
package com.cyrinex.wikileitner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): opens the screen and saves its window as a PNG. Not part of
 * the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ScreenTest
{
	@Test
	public void saveWindow() throws Exception
	{
		View window = start().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File file = new File("target/settings.png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file.getAbsolutePath());
	}
}
