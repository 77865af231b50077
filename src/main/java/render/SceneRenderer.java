/*
 * Drives the GL surface of a paint canvas. The GL thread calls onSurfaceCreated, which builds
 * every drawer and clears all request flags, then onSurfaceChanged for the viewport and
 * projection, then onDrawFrame for each frame. The other methods set request flags, or pan and
 * zoom fields, that the next frame picks up. Each frame draws the background and rebuilds the view
 * matrix and visible corners from zoom and pan. It then runs at most one pipeline update chosen by
 * flag priority, composites the result with alpha blending, and serves any pending save or colour
 * pick from the top frame texture.
 */
package render;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import app.brush.BrushItem;
import app.draw.ParticleEmitter;
import app.media.MediaConfig;

import com.myproject.paintcore.model.ClickAnimationBean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SceneRenderer implements GLSurfaceView.Renderer {

    private final BrushItem config;
    /**
     * The visible part of the canvas, as 0–1 fractions of its width and height, filled in by
     * updateMatrices.
     */
    private float[] clampedBottomRight;
    private float[] clampedTopLeft;
    /**
     * The canvas corners (-1,1) and (1,-1) after viewMatrix, in clip space. They are null until
     * the first frame, so toCanvasCoord returns null before then.
     */
    private float[] bottomRight;
    private float[] topLeft;

    private Transform transform;

    private float panX=0;//当前缩放层级下平移的位移
    private float panY=0;

    private float zoom= CanvasController.minScale;

    private float dragX=0,dragY=0;

    /**
     * The width-to-height ratio of the GL surface; screenAspect is the same ratio for the canvas
     * size in config. Their ratio converts panY between its stored form and the form getPan
     * reports.
     */
    private float viewAspect = 1;
    private float screenAspect=1;

    private TextureRenderer overlay;
    private LineRenderer presenter;//显示
    private ParticleEmitter brushRenderer;//笔刷
    private TrailLayer drawPipeline;
    private BackgroundDrawer background;
    private RippleRenderer gestureHandler;

    private float[] viewMatrix={1,0,0,0,0,1,0,0, 0,0,1,0, 0,0,0,1};

    private MixShaderProgram pointRenderer;
    private int viewWidth=1,viewHeight=1;
    private MatrixStack camera;

    private boolean needsSetup =true;
    private boolean needsReset =false;

    public boolean saveRequested =false;
    public boolean pickRequested =false;
    private boolean needsFullRedraw =false;
    private boolean needsPartialRedraw =false;
    private boolean animating =false;
    private boolean animationContinuing =false;
    public PointF touchPoint;

    public SceneRenderer(BrushItem config){
        this.config = config;
        transform=new Transform();
    }

    /**
     * Records the touch as the drag start and rebuilds transform from zoom and pan. It maps the
     * canvas corners through transform, takes the touch's fraction between the mapped corners, and
     * converts that fraction to clip coordinates. With an identity transform the point comes back
     * unchanged: touch (0.5,-0.5) gives fractions (0.75,0.75) and clip (0.5,-0.5).
     */
    public float[] screenToBaseCoord(float touchX, float touchY){
        dragX=touchX;
        dragY =touchY;
        transform.reset();
        transform.scale(zoom,zoom,zoom);
        transform.translate(panX,panY,0);

        float[] localMix=new float[]{-1,1,0,1};
        float[] localMax=new float[]{1,-1,0,1};
        Matrix.multiplyMV(localMix,0,transform.getMatrix(),0,localMix,0);
        Matrix.multiplyMV(localMax,0,transform.getMatrix(),0,localMax,0);

        float x=(touchX-localMix[0])/(localMax[0]-localMix[0]);
        float y=(touchY-localMix[1])/(localMax[1]-localMix[1]);

        float[] clip=GlHelper.toClip(x,y);

        return clip;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config1) {
        camera=new MatrixStack();

        drawPipeline =new TrailLayer(config);
        drawPipeline.reloadTextures();

        background=new BackgroundDrawer(config);
        background.loadProgram();

        gestureHandler=new RippleRenderer(config);
        gestureHandler.init();

        presenter =new LineRenderer(config);
        presenter.loadProgram();

        overlay =new TextureRenderer(config);
        overlay.init();

        pointRenderer=new MixShaderProgram(config);
        pointRenderer.initUniforms();

        brushRenderer=new ParticleEmitter(config);
        brushRenderer.init();

        needsSetup =true;

        needsReset =false;

        needsFullRedraw =false;
        needsPartialRedraw =false;
        animationContinuing =false;
        animating =false;

        pickRequested =false;
        touchPoint=null;
        drawPipeline.clear();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth=width;
        viewHeight=height;
        GLES20.glViewport(0, 0, width, height);
        updateProjection(width, height);
        drawPipeline.setSize(width,height);
    }

    /**
     * Does nothing when config is null or paused. The orthographic box keeps the canvas aspect: a
     * landscape surface spans x ±viewAspect/screenAspect and y ±1, and a portrait surface spans x
     * ±1 and y ±screenAspect/viewAspect. For example, a 1080×1920 surface (viewAspect 0.5625) with
     * a square canvas gives y ±1.78.
     */
    public void updateProjection(int width,int height){
        if(config==null||config.paused)
            return;
        screenAspect = config.width / (float)config.height;
        viewAspect = width / (float)height;
        if (width > height) {
            if (screenAspect > viewAspect) {
                camera.setOrtho(-viewAspect / screenAspect, viewAspect / screenAspect, -1.0f, 1.0f, 3.0f, 7.0f);
            } else {
                camera.setOrtho(-viewAspect / screenAspect, viewAspect / screenAspect, -1.0f, 1.0f, 3.0f, 7.0f);
            }
        }
        else {
            if (screenAspect > viewAspect) {
                camera.setOrtho(-1.0f, 1.0f, -1.0f / viewAspect * screenAspect, 1.0f / viewAspect * screenAspect, 3.0f, 7.0f);
            } else {
                camera.setOrtho(-1.0f, 1.0f, -screenAspect / viewAspect, screenAspect / viewAspect, 3.0f, 7.0f);
            }
        }
        // The eye sits at z 3.8 looking at the origin, so the canvas plane z=0 lies between the
        // near plane at 3 and the far plane at 7.
        camera.setLookAt(0.0f, 0.0f, 3.8f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glClearColor(1,1,1,1);

        background.applyMatrix(null);

        updateMatrices();

        if(needsSetup){
            needsSetup =false;
            drawPipeline.buildFrames(background,overlay);
        }

        // Only one of these branches runs per frame, in this order: full redraw, partial redraw,
        // reset, new ripple, continuing ripple. A full redraw also drops a pending partial redraw
        // and a pending new ripple, while a pending reset waits for a later frame.
        if(needsFullRedraw){
            needsFullRedraw =false;
            needsPartialRedraw =false;
            animationContinuing =false;
            animating =false;
            drawPipeline.pushAndRender(background,overlay,pointRenderer,brushRenderer);
        }
        else if(needsPartialRedraw){
            needsPartialRedraw =false;
            animationContinuing =false;
            animating =false;
            drawPipeline.drawLast(background,overlay,pointRenderer,brushRenderer);
        }
        else if(needsReset){
            needsReset =false;
            animationContinuing =false;
            animating =false;
            drawPipeline.rotateFrames(background);
        }
        else if(animating){
            animating =false;
            animationContinuing =true;
            drawPipeline.pushFrame(background,overlay,gestureHandler);
            if(gestureHandler.isEmpty())
                animationContinuing =false;
        }
        else if(animationContinuing){
            drawPipeline.drawTop(background,overlay,gestureHandler);
            if(gestureHandler.isEmpty())
                animationContinuing =false;
        }

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        drawPipeline.drawWithColor(viewMatrix,overlay);
        presenter.drawTexture(viewMatrix,drawPipeline.getFrameTextureId());
        GLES20.glDisable(GLES20.GL_BLEND);

        //保存缓冲区
        if(saveRequested){
            Log.d("paintdev","actionSave3");
            saveRequested =false;

            Bitmap bitmap = GlHelper.readFramebufferBitmap(drawPipeline.getTopFrameId(), viewWidth, viewHeight, 0, 0, viewWidth, viewHeight);

            config.convertToPng(bitmap);
        }

        if(pickRequested&&touchPoint!=null){
            pickRequested =false;

            // touchPoint holds 0–1 fractions with y measured from the top, while GL reads count y
            // from the bottom. On a 1080×1920 view, (0.5,0.25) reads pixel (540,1440).
            Bitmap bitmap = GlHelper.readFramebufferBitmap(drawPipeline.getTopFrameId(), viewWidth, viewHeight, (int) (viewWidth*touchPoint.x), (int) (viewHeight*(1.0-touchPoint.y)), 1, 1);
            if(bitmap!=null){
                MediaConfig.whiteColor =bitmap.getPixel(0,0);
                // A zero pixel (transparent black) is stored as -1, which as an ARGB int is opaque
                // white.
                if(MediaConfig.whiteColor ==0)
                    MediaConfig.whiteColor =-1;
                bitmap.recycle();
            }
        }
    }

    //缩放
    public void setScale(float newScale,float touchX,float touchY){
        transform.reset();
        transform.scale(newScale,newScale,newScale);
        transform.translate(panX,panY,0);

        this.zoom=newScale;
    }

    /**
     * Interpolates pan and zoom linearly: animatedValue 0 gives the old values, 1 gives the new
     * ones and 0.5 gives the halfway point. Pan is then clamped to [-1,1].
     */
    public void animatePanZoom(float animatedValue, float oldPanX,float oldPanY, float newPanX, float newPanY, float scale, float endScale){
        panX=(oldPanX+(newPanX-oldPanX)*animatedValue);
        panY=(oldPanY+(newPanY-oldPanY)*animatedValue);

        if(panX>1)
            panX=1;
        if(panY>1)
            panY=1;
        if(panX<-1)
            panX=-1;
        if(panY<-1)
            panY=-1;

        this.zoom=(scale+(endScale-scale)*animatedValue);
    }

    public float getZoom(){
        return zoom;
    }

    /**
     * Unlike animatePanZoom, panY arrives in the form getPan reports and is divided by
     * viewAspect/screenAspect to get back to stored form. With viewAspect 0.5625 and a square
     * canvas, a reported 0.225 becomes a stored 0.4.
     */
    public void animatePanZoomScaled(float animatedValue, float oldPanX,float oldPanY, float newPanX, float newPanY, float scale, float endScale){
        panX=oldPanX+(newPanX-oldPanX)*animatedValue;
        panY=(oldPanY+(newPanY-oldPanY)*animatedValue) / (viewAspect/screenAspect);

        if(panX>1)
            panX=1;
        if(panY>1)
            panY=1;
        if(panX<-1)
            panX=-1;
        if(panY<-1)
            panY=-1;

        this.zoom=(scale+(endScale-scale)*animatedValue);
    }

    public void animatePan(float animatedValue, float oldPanX,float oldPanY, float newPanX, float newPanY){
        panX=oldPanX+(newPanX-oldPanX)*animatedValue;
        panY=(oldPanY+(newPanY-oldPanY)*animatedValue) / (viewAspect/screenAspect);

        if(panX>1)
            panX=1;
        if(panY>1)
            panY=1;
        if(panX<-1)
            panX=-1;
        if(panY<-1)
            panY=-1;

        dragX=dragY=0;
    }

    /**
     * Ignored until onSurfaceCreated has built gestureHandler. Otherwise the next frame takes the
     * new-ripple branch.
     */
    public void addGesture(ClickAnimationBean gesture){
        if(gestureHandler==null)
            return;
        gestureHandler.addRipple(gesture);
        animating =true;
    }

    public void requestColorPick(float x, float y) {
        pickRequested = true;
        touchPoint=new PointF(x,y);
    }

    /**
     * Zoom and pan are applied between push and pop, so they do not build up from frame to frame.
     * The clamped corners cut the mapped canvas to the clip square and convert it back to
     * fractions. With an identity camera, zoom 2 and no pan put the corners at (-2,2) and (2,-2),
     * so the visible part runs from 0.25 to 0.75 on each axis.
     */
    public void updateMatrices(){
        camera.push();
        camera.scale(zoom,zoom,zoom);
        camera.translate(panX, panY,0);
        viewMatrix=camera.getMvpMatrix();


        topLeft=new float[]{-1,1,0,1};
        bottomRight=new float[]{1,-1,0,1};
        Matrix.multiplyMV(topLeft,0,viewMatrix,0,topLeft,0);
        Matrix.multiplyMV(bottomRight,0,viewMatrix,0,bottomRight,0);
        camera.pop();

        clampedTopLeft=new float[]{Math.max(this.topLeft[0],-1),Math.min(topLeft[1],1)};
        clampedBottomRight=new float[]{Math.min(bottomRight[0],1),Math.max(bottomRight[1],-1)};

        clampedTopLeft[0]=(clampedTopLeft[0]-topLeft[0])/(bottomRight[0]-topLeft[0]);
        clampedTopLeft[1]=(clampedTopLeft[1]-topLeft[1])/(bottomRight[1]-topLeft[1]);

        clampedBottomRight[0]=(clampedBottomRight[0]-topLeft[0])/(bottomRight[0]-topLeft[0]);
        clampedBottomRight[1]=(clampedBottomRight[1]-topLeft[1])/(bottomRight[1]-topLeft[1]);

    }

    /**
     * Same mapping as GlHelper.interpolateQuad, using the last frame's corners, but it returns a
     * new array each time.
     */
    public float[] toCanvasCoord(float clipX, float clipY) {
        if(bottomRight==null||topLeft==null)
            return null;
        if(clipX>bottomRight[0]||clipX<topLeft[0]||clipY>topLeft[1]||clipY<bottomRight[1])
            return null;
        return new float[]{(clipX-topLeft[0])/(bottomRight[0]-topLeft[0]),(clipY-topLeft[1])/(bottomRight[1]-topLeft[1])};
    }

    public void requestSave() {
        saveRequested =true;
    }

    public void requestFullRedraw(){
        needsFullRedraw =true;
    }

    public void requestReset(){
        needsReset =true;
    }

    public void requestPartialRedraw() {
        needsPartialRedraw =true;
    }

    /**
     * Pan grows with the drag and shrinks as zoom grows. The factor is 2 when screenAspect is
     * below 1 and 4 otherwise, and x is also scaled by viewAspect/screenAspect. With screenAspect
     * 1 or more and zoom 2, vcontrolY 0.1 adds 0.2 to panY. The result is clamped to [-1,1].
     */
    public void panBy(float vcontrolX, float vcontrolY) {
        if(screenAspect<1){
            panX+= vcontrolX * viewAspect / screenAspect *2/zoom;
            panY+= vcontrolY*2/zoom;
        }
        else {
            panX+= vcontrolX * viewAspect / screenAspect *4/zoom;
            panY+= vcontrolY*4/zoom;
        }
        if(panX>1)
            panX=1;
        if(panY>1)
            panY=1;
        if(panX<-1)
            panX=-1;
        if(panY<-1)
            panY=-1;
    }


    /**
     * panY is reported multiplied by viewAspect/screenAspect; animatePan and animatePanZoomScaled
     * divide it back.
     */
    public float[] getPan() {
        return new float[]{panX,panY*(viewAspect/screenAspect)};
    }

    public void refreshLayers() {
        drawPipeline.updateTexturePath();
    }

    public void invalidateBrushTexture() {
        if(brushRenderer!=null){
            brushRenderer.invalidateTexture();
        }
    }

    /**
     * Both null checks let this run before the surface exists.
     */
    public void clearEffects() {
        if(gestureHandler!=null)
            gestureHandler.clear();
        if(drawPipeline!=null)
            drawPipeline.recycleLastFrame();
    }

    public void drawStroke(float curX,float curY,float startX,float startY,float endX,float endY,float scale,int screenWidth, int screenHeight) {
        // isModeTwo selects config.defaultColor, and any other mode uses config.childColors. The
        // corners from the last frame are passed along with the segment.
        float[] paintColors=config.isModeTwo()?config.defaultColor:config.childColors;
        brushRenderer.emitAlongSegment(startX,startY,endX,endY,paintColors,scale,screenWidth,screenHeight,topLeft,bottomRight);
    }
}
