/*
 * Draws a photo inside a collage cell's shape path, fitted to cover the cell's bounds, and tracks
 * pan, rotation, pinch scale, flip and corner radius for it. Bitmaps arrive through onResult or
 * setResource, which set bitmapBounds and refit through updateMatrix; onChanged refits when the
 * shape moves or resizes. Touch events go first to a ScaleGestureDetector, whose onScale drives
 * scaleBy from the savedMatrix snapshot that onTouchEvent takes. The state bits decide whether a
 * pinch is accepted and how the border looks, and serialize writes the transform values under
 * Params.
 */
package app.editor.layer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.fenvaro.lib.photos.editor.R;

import java.io.IOException;

import editor.Adjustable;
import editor.crop.CropOverlay;
import app.filter.GroupTask;
import app.filter.ResultCallback;
import flip.FlipMode;
import app.editor2.Shape;
import editor.layers.PosterLayer;
import jsonhelper.JsonWriterHelper;
import image.pool.BitmapHolder;
import image.pool.ImageEffect;
import app.collage.layout.PathShape;

public final class TransformLayer implements ElementBase<GroupTask>,
		ResultCallback<BitmapHolder>, Shape.ShapeListener<Shape>, Adjustable, ScaleGestureDetector.OnScaleGestureListener {

	public FlipMode lastFlipMode;
	public PathShape editorView;
	public PosterLayer editorHost;
	/**
	 * One-shot flag for the next updateMatrix: it rescales the translation to the new fit and
	 * folds the scale factors into the flip step, then clears itself.
	 */
	public boolean needsRecenter;

	public Resources resources;
	public BitmapHolder currentResource;//current bitmap
	/**
	 * Holder of the first image delivered; prepareReplace clears it so the next result takes its
	 * place.
	 */
	public BitmapHolder pendingResource;
	public Bitmap bitmap;/* 生成的位图 */
	public Matrix imageMatrix = new Matrix();
	/**
	 * Null until a bitmap arrives; updateMatrix and scaleBy do nothing before then.
	 */
	public RectF bitmapBounds;// 图片边界
	public RectF viewBounds = new RectF();//将要绘制边界
	/**
	 * The bitmap's rectangle after imageMatrix, refreshed at the end of updateMatrix and read by
	 * the next recenter.
	 */
	public RectF fitBounds = new RectF();
	public Path clipPath = new Path();
	public Matrix scaleMatrix = new Matrix();

	public Paint borderPaint;/* 绘画者 */
	public DashPathEffect dashEffect;
	public Paint fillPaint;
	public Xfermode xfermode;
	public int borderColor;

	/**
	 * Bit flags: drawBorder hides the border while 0x20 is set and draws it solid for 8 or dashed
	 * for 0x10; a pinch needs the value to equal 8 exactly. The starting 32 hides the border.
	 */
	public int state;
	public ScaleGestureDetector scaleDetector;
	public boolean scaling=false;

	public final RectF originBounds = new RectF(CropOverlay.UNIT_RECT);
	public Uri imageUri;
	public float translateX=0f,  translateY=0f;
	public float rotation = 0f;
	public float scaleXFactor = 1f,scaleYFactor = 1f;
	public float flipX = 1f,flipY = 1f;
	public FlipMode flipMode = FlipMode.NONE;
	/**
	 * Holds the raw setSelection value; getValue truncates it, so the starting 0.01 reads as 0.
	 */
	public float fillet = 0.01f;
	Path path = new Path();
	public boolean regular = true;
	public float touchDownX=0f,touchDownY=0f;
	public float startDx=0f,startDy=0f;
	public float lastDx=0f,lastDy=0f;
	public float lastRotation=0f;

	public boolean dirty = false;
	public void notifyHost()
	{
		if(editorHost != null)
			editorHost.notifyChanged();
	}
	/**
	 * Snapshot of imageMatrix taken on each non-pinch touch event; scaleBy restarts from it.
	 */
	public final Matrix savedMatrix = new Matrix();

	public TransformLayer(PosterLayer host,PathShape shape) {
		editorHost = host;
		resources = editorHost.context.getResources();
		editorView = shape;
		// The double cast registers this as the listener of a PathShape; the generic type is
		// unchecked.
		shape.listener = (Shape.ShapeListener<PathShape>) (Shape.ShapeListener) this;

		int c = resources.getDimensionPixelSize(R.dimen.editor_sizeDrawIcon);

		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStrokeCap(Paint.Cap.ROUND);
		borderPaint.setStrokeJoin(Paint.Join.ROUND);
		PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
		dashEffect = new DashPathEffect(new float[]{5,15}, 0);
		fillPaint = new Paint();
		fillPaint.setStrokeWidth(1);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setStrokeCap(Paint.Cap.ROUND);// 设置画笔笔刷类型
		fillPaint.setAntiAlias(true);			// 抗锯齿功能，必须
		state = 32;
		scaleDetector = new ScaleGestureDetector(editorHost.context,this);
		borderColor = resources.getColor(R.color.editor_color_bolder);

		xfermode = new PorterDuffXfermode(
				PorterDuff.Mode.SRC_IN);
	}

	public RectF getBounds() {
		return viewBounds;
	}

	/**
	 * Like resetValues, but also refits and notifies the host, and only while imageMatrix exists.
	 */
	public void reset2(){
		if(imageMatrix != null) {
			scaleXFactor = 1;
			scaleYFactor = 1;
			rotation = 0;
			flipX = 1;
			flipY = 1;
			translateX = 0;
			translateY = 0;
			flipMode = FlipMode.NONE;
			updateMatrix();
			notifyHost();
		}
    }
	/**
	 * Clears the transform values without refitting or notifying, so imageMatrix keeps its old
	 * scale until updateMatrix runs.
	 */
	public void resetValues(){
		scaleXFactor = 1;
		scaleYFactor = 1;
		rotation = 0;
		flipX = 1;
		flipY = 1;
		translateX = 0;
		translateY = 0;
		flipMode = FlipMode.NONE;
	}
	/**
	 * The remainder keeps the sign, so 370 becomes 10 and -450 becomes -90; draw reads the value
	 * directly.
	 */
	public void setRotation(float r){
		dirty = true;
		rotation = r;
		rotation = rotation%360;
	}
	/**
	 * scaleX and scaleY are cumulative pinch factors, and the step since the last call is added to
	 * the scale factors. Example: lastTouchX 1 and a pinch factor of 1.2 give scaleX 1.2, a step
	 * of 0.2 and scaleXFactor 1.2; a next factor of 1.1 gives 1.32.
	 */
	public void scaleBy(float scaleX,float scaleY){

		if(imageMatrix == null){
			imageMatrix = new Matrix();
		}
		if(bitmapBounds == null) return;


		float dScaleX = scaleX - lastTouchX;
		float dScaleY = scaleY - lastTouchY;
		scaleXFactor += dScaleX;
		scaleYFactor += dScaleY;
		imageMatrix.set(savedMatrix);
		imageMatrix.mapRect(fitBounds,bitmapBounds);
		imageMatrix.postScale(scaleX,scaleY,fitBounds.centerX(),fitBounds.centerY());
		imageMatrix.mapRect(fitBounds,bitmapBounds);

		lastTouchX = scaleX;
		lastTouchY = scaleY;
		dirty = true;
		// Clamping tests only the X factor and then sets both; lastTouchX is not clamped, so at
		// the cap with lastTouchX 4, a next scaleX of 3.6 drops the factor from 3 to 2.6.
		float mins = 0.5f;
		float maxs = 3.0f;
		if(scaleXFactor < mins){
			scaleYFactor = mins;
			scaleXFactor = mins;
		}
		if(scaleXFactor > maxs){
			scaleYFactor = maxs;
			scaleXFactor = maxs;
		}

		updateMatrix();
	}
	public void setSwapBorderColor(boolean b)
	{

		if(b)
		{
			borderColor = resources.getColor(R.color.editor_color_bolder_swap);

		}else
			borderColor = resources.getColor(R.color.editor_color_bolder);
		if(editorHost!= null )
			notifyHost();
	}

	/** A new image for the cell (a swap): shown and fitted, the old one left to its owner. */
	public void setResource(BitmapHolder holder) {
		// A null holder clears the bitmap but keeps bitmapBounds; unlike onResult, this does not
		// recycle the previous holder.
		currentResource = holder;
		bitmap = holder != null ? holder.bitmap : null;
		if (bitmap != null) {
			bitmapBounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			updateMatrix();
		}
		notifyHost();
	}

	/** Before the cell's photo is replaced: the next image delivered becomes its first one. */
	public void prepareReplace() {
		pendingResource = null;
	}

	/**
	 * In the masked branch, saveLayer limits the layer to viewBounds, the filled path marks the
	 * shape, and SRC_IN keeps only the bitmap pixels over it; clearing the xfermode afterwards
	 * lets later path fills draw normally. A flip alone takes this branch.
	 */
	@Override
	public void draw(Canvas canvas) {
		// A transformed image is clipped by the shape path; an untransformed one is masked with SRC_IN.
		if((translateX!= 0 || translateY != 0 || scaleXFactor != 1f|| scaleYFactor != 1f || rotation != 0)){
			int layerc =canvas.save();
			{
				// The clip is set before translate and rotate, so the cell outline stays put while
				// the image moves inside it.
				canvas.clipPath(editorView.getPath());
				if (bitmap != null) {
					canvas.translate(translateX,translateY);
					canvas.rotate(rotation,viewBounds.centerX(),viewBounds.centerY());
					canvas.drawBitmap(bitmap, imageMatrix, fillPaint);
				}
			}
			canvas.restoreToCount(layerc);
		}else {
			if (bitmap != null) {
				int layerc = canvas.saveLayer(viewBounds, null, Canvas.ALL_SAVE_FLAG);
				{
					canvas.translate(translateX, translateY);
					canvas.rotate(rotation, viewBounds.centerX(), viewBounds.centerY());
					canvas.drawPath(editorView.getPath(), fillPaint);
					fillPaint.setXfermode(xfermode);

					canvas.drawBitmap(bitmap, imageMatrix, fillPaint);

					fillPaint.setXfermode(null);
				}
				canvas.restoreToCount(layerc);
			}
		}
	}

	/**
	 * Re-reads the shape's bounds and refits any bitmap to them.
	 */
	@Override
	public void onChanged(Shape shape) {
		viewBounds = editorView.getBounds();

		if(bitmap != null){
			updateMatrix();
		}
	}
	@Override
	public int getState() {
		return state;
	}
	@Override
	public void setState(int state) {
		this.state = state;
	}
	/**
	 * bitmapHolder must be non-null; a null bitmap keeps the old bitmapBounds and leaves nothing
	 * drawn.
	 */
	@Override
	public void onResult(BitmapHolder bitmapHolder) {

		if(currentResource != null)
			currentResource.recycleToPool();

		if(pendingResource == null)
			pendingResource = bitmapHolder;
		currentResource = bitmapHolder;

		bitmap = bitmapHolder.bitmap;
		if(bitmap != null){
			bitmapBounds = new RectF(0,0,bitmap.getWidth(),bitmap.getHeight());
			updateMatrix();
		}
		notifyHost();
	}
	// Fits the bitmap centered into the view bounds, then applies the scale and flip factors.
	public final void updateMatrix(){
		if(bitmapBounds ==  null || viewBounds == null) return;
		float w = bitmapBounds.width();
		float h = bitmapBounds.height();
		float vw = viewBounds.width();
		float vh = viewBounds.height();
		float x_dif = 0,y_dif = 0;
		float scale;
		if((w*vh) > (vw*h)) //keep h
		{
			scale = vh/h;
			x_dif = (vw - w * scale) * 0.5f;
		}else{
			scale = vw/w;
			y_dif = (vh - h * scale) * 0.5f;
		}

		float w1 = vw/2;
		float h1= vh/2;
		float x_img = viewBounds.centerX()-w1+x_dif,y_img = viewBounds.centerY()-h1+y_dif;
		imageMatrix.reset();
		imageMatrix.setScale(scale,scale);

		imageMatrix.postTranslate(Math.round(x_img), Math.round(y_img));
		RectF rect = new RectF();
		imageMatrix.mapRect(rect, bitmapBounds);

		// Example: an old fitBounds width of 200, a new fitted width of 300, translateX 10 and
		// scaleXFactor 2 give translateX 30.
		if(needsRecenter){
			if (Math.abs(translateX) > 0.f ||Math.abs(translateY)>0f){
				float imageScaleX = (rect.width() / fitBounds.width());
				float imageScaleY = (rect.height() / fitBounds.height());
				translateX *= imageScaleX;
				translateX *= scaleXFactor;
				translateY *= imageScaleY;
				translateY *= scaleYFactor;
			}
		}else{
			float cx = rect.centerX();
			float cy = rect.centerY();

			imageMatrix.postScale(scaleXFactor,scaleYFactor,cx,cy);
		}

		float cx = rect.centerX();
		float cy = rect.centerY();

		// Both branches pivot on the fitted center, so scaling and flipping keep the image
		// centered in the cell.
		if (needsRecenter) {
			needsRecenter = false;
			imageMatrix.postScale(scaleXFactor * flipX, scaleYFactor * flipY, cx, cy);

		}else {
			imageMatrix.postScale( flipX * 1,  flipY * 1, cx, cy);
		}
		imageMatrix.mapRect(fitBounds,bitmapBounds);
	}

	@Override
	public void setValue(int value) {
	}

	@Override
	public void setRange(int value) {
	}

	@Override
	public void setSelection(int value) {
		fillet = value;
		notifyHost();

	}
	@Override
	public int getValue() {
		return (int) fillet;
	}
	/**
	 * Cumulative pinch scale sent to the last scaleBy, not a touch position; reset2 and
	 * resetValues leave it as is.
	 */
	public float lastTouchX = 1f, lastTouchY = 1f;

	/**
	 * Multiplies the cumulative scale by the detector's per-event factor; returning true makes the
	 * detector measure the next factor from this event.
	 */
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float sx = lastTouchX * detector .getScaleFactor();
		float sy = lastTouchY * detector .getScaleFactor();
		scaleBy(sx,sy);
		return true;
	}
	/**
	 * A pinch starts only when state is exactly 8; scaling then makes onTouchEvent consume every
	 * event.
	 */
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		if(state == 8)
		{
			scaling = true;
			return true;
		}else{
			return false;
		}
	}
	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {

		scaling = false;
	}
	/**
	 * ACTION_DOWN claims the touch when state is 8 or the point lies in the shape's hit region; a
	 * single-pointer move is consumed and other actions are not.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		scaleDetector.onTouchEvent(event);
		if(scaling)
		{
			return true;
		}else
		{

			savedMatrix.set(imageMatrix);

			int action = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					boolean containPoint = containsPoint(x, y);
					return (state == 8) ? true : containPoint;
				case MotionEvent.ACTION_POINTER_UP:
					float x1 = event.getX(1), y1 = event.getY(1);
					break;
				case MotionEvent.ACTION_MOVE:
					if (event.getPointerCount() == 1) {
						return true;
					}
					break;
			}
			return false;
		}
	}
	/**
	 * imageUri must be set. JsonWriterHelper.writeStart begins Params before TranslateX, so the
	 * first endObject closes Params and the second closes the element.
	 */
	@Override
	public void serialize(JsonWriter writer) throws IOException {
		writer.beginObject();
		{
			writer.name("IMAGE");
			writer.value(imageUri.toString());
			ImageEffect imageEffect = editorHost.layerHost.editorCallback.loadBitmap(imageUri);
			if(imageEffect != null){
				imageEffect.serialize(writer);
			}
			JsonWriterHelper.writeStart(writer,"Params","TranslateX");
			writer.value(translateX);
			writer.name("TranslateY");
			writer.value(translateY);
			writer.name("ScaleX");
			writer.value(scaleXFactor);
			writer.name("ScaleY");
			writer.value(scaleYFactor);
			writer.name("FlipX");
			writer.value(flipX);
			writer.name("FlipY");
			writer.value(flipY);
			writer.name("Fillet");
			writer.value(fillet);
			writer.name("Degree");
			writer.value(rotation);
			writer.name("isRegular");
			writer.value(regular);
			writer.name("OriginMapViewBounds");
				// Rectangles are written as left, top, right, bottom.
				writer.beginArray();
				writer.value(originBounds.left);
				writer.value(originBounds.top);
				writer.value(originBounds.right);
				writer.value(originBounds.bottom);
				writer.endArray();
			writer.name("FitBounds");
				writer.beginArray();
				writer.value(fitBounds.left);
				writer.value(fitBounds.top);
				writer.value(fitBounds.right);
				writer.value(fitBounds.bottom);
				writer.endArray();
		}
		writer.endObject();// Params

		writer.endObject();
	}

	@Override
	public void dispose() {

	}
	public void onDraw(Canvas canvas) {
		if (editorHost != null) {
			final int mode = editorHost.mode;
		}
	}

    public boolean containsPoint(float x, float y)  {
        return editorView.hitRegion.contains((int)x,(int)y);
    }
	/**
	 * Drawn only in host mode 8 with bit 0x20 clear. When both 8 and 0x10 are set the border is
	 * solid, and the path is copied first so the shape's own path stays untouched.
	 */
	@Override
	public void drawBorder(Canvas canvas) {
			int state = this.state;
			if(editorHost != null && editorHost.mode == 8 && (state&0x20)!=32)
			{
				borderPaint.setStyle(Paint.Style.STROKE);
				borderPaint.setStrokeWidth(10);
				borderPaint.setColor(borderColor);
				if((state & 8) == 8)
				{
					borderPaint.setPathEffect(null);
				}else if((state & 0x10) == 16)
				{
					borderPaint.setPathEffect(dashEffect);
				} else
				{
					borderPaint.setPathEffect(null);
				}
				int SHOW_VIEW_BOUNDS_LINE_WIDTH = 5;
				clipPath.set(editorView.getPath());

				scaleMatrix.reset();

				// Example: a cell 200 px wide gives 195/200 = 0.975, pulling the stroke in 2.5 px
				// per side about the center.
				float scale = (viewBounds.width() - SHOW_VIEW_BOUNDS_LINE_WIDTH) / viewBounds.width();
				float scale1 = (viewBounds.height() - SHOW_VIEW_BOUNDS_LINE_WIDTH) / viewBounds.height();

				scaleMatrix.setScale(scale, scale1, viewBounds.centerX(),viewBounds.centerY());
				clipPath.transform(scaleMatrix);
				canvas.drawPath(clipPath,borderPaint);

			}
	}
}
