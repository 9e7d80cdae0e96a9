package com.telroria.opureapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The phone's part of a SurfaceView for the charts: a surface to draw on. Its holder keeps the
 * app's callbacks (the test calls surfaceCreated, as the phone does once the window shows) and
 * lends a Canvas over a Bitmap of the view's size; the last posted frame stays in {@link #frame}
 * and shows where the view is drawn, under the views laid over it.
 */
@Implements(SurfaceView.class)
public class ChartSurface extends ShadowSurfaceView {

	@RealObject
	SurfaceView view;
	final Holder holder = new Holder();
	/** The last frame posted by unlockCanvasAndPost. */
	public Bitmap frame;

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}

	@Implementation
	protected void dispatchDraw(Canvas canvas) {
		if (frame != null)
			canvas.drawBitmap(frame, 0, 0, null);
	}

	class Holder extends FakeSurfaceHolder {
		Bitmap drawing;

		@Override
		public Canvas lockCanvas() {
			drawing = Bitmap.createBitmap(view.getLayoutParams().width, view.getLayoutParams().height,
					Bitmap.Config.ARGB_8888);
			return new Canvas(drawing);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			frame = drawing;
		}
	}
}
