/*
 * Replaces the cocos2d-x activity setup so that rendered frames pass through a Recorder. init
 * builds a FrameLayout holding a Cocos2dxEditText and the GL view from onCreateView. It installs a
 * renderer that initializes the Recorder when the surface is created and brackets drawing with
 * beginDrawData and endDrawData. It then stores both views into private fields of Cocos2dxActivity
 * by reflection before setting the content view. Subclasses may override onCreateView to supply
 * their own GL view.
 */
package com.dordero.core;

import android.os.Build;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dordero.core.utils.LogUtils;

import java.lang.reflect.Field;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public abstract class Cocos2dxRecordActivity extends Cocos2dxActivity{
	
	private static final String TAG = Cocos2dxRecordActivity.class.getCanonicalName();
	

    @Override
    public void init(){
    	
        // FrameLayout
        ViewGroup.LayoutParams framelayout_params =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                       ViewGroup.LayoutParams.FILL_PARENT);
        
        FrameLayout mFrameLayout = new FrameLayout(Cocos2dxRecordActivity.this);
        
        mFrameLayout.setLayoutParams(framelayout_params);

        // Cocos2dxEditText layout
        ViewGroup.LayoutParams edittext_layout_params =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                       ViewGroup.LayoutParams.WRAP_CONTENT);
        Cocos2dxEditText edittext = new Cocos2dxEditText(Cocos2dxRecordActivity.this);
        edittext.setLayoutParams(edittext_layout_params);
		 
		 // ...add to FrameLayout
        mFrameLayout.addView(edittext);
       
        
        Cocos2dxGLSurfaceView mGLSurfaceView = null;
        
        // Cocos2dxGLSurfaceView
        mGLSurfaceView = this.onCreateView();
        
		 // ...add to FrameLayout
        mFrameLayout.addView(mGLSurfaceView);

		if (isAndroidEmulator()){
			// Emulators get an explicit config of 8 bits per color and alpha, a 16-bit depth
			// buffer and no stencil.
			mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		}
		mGLSurfaceView.setCocos2dxRenderer(
		    new Cocos2dxRenderer() {
                private int width;
                private int height;
		        // width and height hold the last sizes passed to setScreenWidthAndHeight. If that
		        // has not run before onSurfaceCreated, initRecording receives 0 and 0.
		        private Recorder recorder = Recorder.getInstance();
		        
                @Override
                public void setScreenWidthAndHeight(int surfaceWidth, int surfaceHeight) {
                    super.setScreenWidthAndHeight(surfaceWidth, surfaceHeight);
                    width = surfaceWidth;
                    height = surfaceHeight;
                }
                
                @Override
                public void onSurfaceCreated(GL10 pGL10, EGLConfig pEGLConfig) {
                    super.onSurfaceCreated(pGL10, pEGLConfig);
                    
                    int ret = recorder.initRecording(width, height);
                    LogUtils.i(TAG, "initRecording["+width+", "+height+"] ret = "+ret);
                }
                
                @Override
                public void onDrawFrame(GL10 gl) {
                    // The scene is always drawn once between beginDrawData and endDrawData. Only
                    // when beginDrawData returns 0 is it drawn a second time, after endDrawData.
                    int ret = recorder.beginDrawData();
                    super.onDrawFrame(gl);
                    recorder.endDrawData();
                    if (ret==0) {
                        super.onDrawFrame(gl);
                    }
                }
            }
		);
		mGLSurfaceView.setCocos2dxEditText(edittext);
		
		
		// These fields are private in Cocos2dxActivity, so they can only be filled by reflection.
		setGlSurfaceView(Cocos2dxRecordActivity.this, mGLSurfaceView);
		setFrameLayout(Cocos2dxRecordActivity.this, mFrameLayout);
	    setContentView(mFrameLayout);
    }
    
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // Returns the base view unchanged; this is the hook init calls to obtain the GL view.
        return super.onCreateView();

    }
    
    /**
     * getDeclaredField sees only fields declared on that exact class, so the loop climbs from the
     * runtime class until the superclass is Cocos2dxActivity. For a game class extending this one,
     * that takes two steps. Any reflection error is logged and the field stays unset.
     */
    private void setFrameLayout(Object obj, FrameLayout mFrameLayout) {
    	Class<? extends Object> activityClass = obj.getClass();
    	
    	while(true) {
    		Class<?> activityClass1 = activityClass.getSuperclass();
    		// Compares the fully qualified name, so a class with the same simple name in another
    		// package does not match.
    		if("org.cocos2dx.lib.Cocos2dxActivity".equals(activityClass1.getName())) {
    			try {
    				Field field = activityClass1.getDeclaredField("mFrameLayout");
    				if(field!=null) {
        				field.setAccessible(true);
        				field.set(obj, mFrameLayout);
    				}
				} catch (NoSuchFieldException e) {
					LogUtils.e(TAG,"NoSuchFieldException");
				} catch (IllegalArgumentException e) {
					LogUtils.e(TAG,"IllegalArgumentException");
				} catch (IllegalAccessException e) {
					LogUtils.e(TAG,"IllegalAccessException");
				}
				break;
    		}
    		activityClass = activityClass1;    		
    	}
    }
    
    
    /**
     * Same superclass walk as setFrameLayout, here for the GL view field.
     */
    private void setGlSurfaceView(Object obj, Cocos2dxGLSurfaceView mGLSurfaceView) {
    	Class<? extends Object> activityClass = obj.getClass();
    	
    	while(true) {
    		Class<?> activityClass1 = activityClass.getSuperclass();
    		if("org.cocos2dx.lib.Cocos2dxActivity".equals(activityClass1.getName())) {
    			try {
    				Field field = activityClass1.getDeclaredField("mGLSurfaceView");
    				if(field!=null) {
        				field.setAccessible(true);
        				field.set(obj, mGLSurfaceView);
    				}
				} catch (NoSuchFieldException e) {
					LogUtils.e(TAG,"NoSuchFieldException");
				} catch (IllegalArgumentException e) {
					LogUtils.e(TAG,"IllegalArgumentException");
				} catch (IllegalAccessException e) {
					LogUtils.e(TAG,"IllegalAccessException");
				}
				break;
    		}
    		activityClass = activityClass1;    		
    	}
    }
    
    
	/**
     * 是否为模拟器
     * 
     * @return 是否为模拟器
     */
    private static final boolean isAndroidEmulator() {
        String model = Build.MODEL;
        LogUtils.d(TAG, "model=" + model);
        String product = Build.PRODUCT;
        LogUtils.d(TAG, "product=" + product);
        boolean isEmulator = false;
        if (product != null) {
            // A null PRODUCT counts as a real device; a value such as sdk_x86 matches. MODEL is
            // only logged.
            isEmulator = product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_");
        }

        LogUtils.d(TAG, "isEmulator=" + isEmulator);

        return isEmulator;
    }

}
