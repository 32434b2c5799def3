package net.qualeren.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * 插件Activity的容器: 每个回调交给ActivityProxy, 插件的super调用由super_*方法完成
 */
public class ContainerActivity extends Activity {
  private final ActivityProxy proxy = new ActivityProxy(this);

  // 插件Activity的结果交给启动者的DispatchListener
  public void dispatchResult(Bundle data) {
    proxy.dispatchResult(data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    proxy.handleCreate(savedInstanceState);
  }

  public void super_onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    proxy.handleDestroy();
  }

  public void super_onDestroy() {
    super.onDestroy();
  }

  @Override
  public Object getSystemService(String name) {
    return proxy.getSystemService(name);
  }

  public Object super_getSystemService(String name) {
    return super.getSystemService(name);
  }

  @Override
  public void startActivity(Intent intent) {
    proxy.startActivity(intent);
  }

  public void super_startActivity(Intent intent) {
    super.startActivity(intent);
  }

  @Override
  public void startActivity(Intent intent, Bundle options) {
    proxy.startActivity(intent, options);
  }

  public void super_startActivity(Intent intent, Bundle options) {
    super.startActivity(intent, options);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    proxy.startActivityForResult(intent, requestCode);
  }

  public void super_startActivityForResult(Intent intent, int requestCode) {
    super.startActivityForResult(intent, requestCode);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
    proxy.startActivityForResult(intent, requestCode, options);
  }

  public void super_startActivityForResult(Intent intent, int requestCode, Bundle options) {
    super.startActivityForResult(intent, requestCode, options);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    proxy.handleActivityResult(requestCode, resultCode, data);
  }

  public void super_onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
    proxy.applyThemeResource(theme, resid, first);
  }

  public void super_onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
    super.onApplyThemeResource(theme, resid, first);
  }

  @Override
  public void onAttachFragment(Fragment fragment) {
    proxy.attachFragment(fragment);
  }

  public void super_onAttachFragment(Fragment fragment) {
    super.onAttachFragment(fragment);
  }

  @Override
  public void onAttachedToWindow() {
    proxy.handleAttachedToWindow();
  }

  public void super_onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  public void onBackPressed() {
    proxy.handleBackPressed();
  }

  public void super_onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onChildTitleChanged(Activity childActivity, CharSequence title) {
    proxy.handleChildTitleChanged(childActivity, title);
  }

  public void super_onChildTitleChanged(Activity childActivity, CharSequence title) {
    super.onChildTitleChanged(childActivity, title);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    proxy.handleConfigurationChanged(newConfig);
  }

  public void super_onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onContentChanged() {
    proxy.handleContentChanged();
  }

  public void super_onContentChanged() {
    super.onContentChanged();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    return proxy.handleContextItemSelected(item);
  }

  public boolean super_onContextItemSelected(MenuItem item) {
    return super.onContextItemSelected(item);
  }

  @Override
  public void onContextMenuClosed(Menu menu) {
    proxy.handleContextMenuClosed(menu);
  }

  public void super_onContextMenuClosed(Menu menu) {
    super.onContextMenuClosed(menu);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    proxy.handleCreateContextMenu(menu, v, menuInfo);
  }

  public void super_onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
  }

  @Override
  public CharSequence onCreateDescription() {
    return proxy.createDescription();
  }

  public CharSequence super_onCreateDescription() {
    return super.onCreateDescription();
  }

  @Override
  public Resources getResources() {
    return proxy.getResources();
  }

  public Resources super_getResources() {
    return super.getResources();
  }

  @Override
  public Dialog onCreateDialog(int id, Bundle args) {
    return proxy.createDialog(id, args);
  }

  public Dialog super_onCreateDialog(int id, Bundle args) {
    return super.onCreateDialog(id, args);
  }

  @Override
  public Dialog onCreateDialog(int id) {
    return proxy.createDialog(id);
  }

  public Dialog super_onCreateDialog(int id) {
    return super.onCreateDialog(id);
  }

  @Override
  public void onCreateNavigateUpTaskStack(TaskStackBuilder builder) {
    proxy.createNavigateUpTaskStack(builder);
  }

  public void super_onCreateNavigateUpTaskStack(TaskStackBuilder builder) {
    super.onCreateNavigateUpTaskStack(builder);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return proxy.createOptionsMenu(menu);
  }

  public boolean super_onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onCreatePanelMenu(int featureId, Menu menu) {
    return proxy.createPanelMenu(featureId, menu);
  }

  public boolean super_onCreatePanelMenu(int featureId, Menu menu) {
    return super.onCreatePanelMenu(featureId, menu);
  }

  @Override
  public View onCreatePanelView(int featureId) {
    return proxy.createPanelView(featureId);
  }

  public View super_onCreatePanelView(int featureId) {
    return super.onCreatePanelView(featureId);
  }

  @Override
  public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
    return proxy.createThumbnail(outBitmap, canvas);
  }

  public boolean super_onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
    return super.onCreateThumbnail(outBitmap, canvas);
  }

  @Override
  public View onCreateView(String name, Context context, AttributeSet attrs) {
    return proxy.createView(name, context, attrs);
  }

  public View super_onCreateView(String name, Context context, AttributeSet attrs) {
    return super.onCreateView(name, context, attrs);
  }

  @Override
  public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
    return proxy.createView(parent, name, context, attrs);
  }

  public View super_onCreateView(View parent, String name, Context context, AttributeSet attrs) {
    return super.onCreateView(parent, name, context, attrs);
  }

  @Override
  public void onDetachedFromWindow() {
    proxy.handleDetachedFromWindow();
  }

  public void super_onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  @Override
  public boolean onGenericMotionEvent(MotionEvent event) {
    return proxy.handleGenericMotionEvent(event);
  }

  public boolean super_onGenericMotionEvent(MotionEvent event) {
    return super.onGenericMotionEvent(event);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return proxy.handleKeyDown(keyCode, event);
  }

  public boolean super_onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyLongPress(int keyCode, KeyEvent event) {
    return proxy.handleKeyLongPress(keyCode, event);
  }

  public boolean super_onKeyLongPress(int keyCode, KeyEvent event) {
    return super.onKeyLongPress(keyCode, event);
  }

  @Override
  public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
    return proxy.handleKeyMultiple(keyCode, repeatCount, event);
  }

  public boolean super_onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
    return super.onKeyMultiple(keyCode, repeatCount, event);
  }

  @Override
  public boolean onKeyShortcut(int keyCode, KeyEvent event) {
    return proxy.handleKeyShortcut(keyCode, event);
  }

  public boolean super_onKeyShortcut(int keyCode, KeyEvent event) {
    return super.onKeyShortcut(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return proxy.handleKeyUp(keyCode, event);
  }

  public boolean super_onKeyUp(int keyCode, KeyEvent event) {
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public void onLowMemory() {
    proxy.handleLowMemory();
  }

  public void super_onLowMemory() {
    super.onLowMemory();
  }

  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    return proxy.handleMenuItemSelected(featureId, item);
  }

  public boolean super_onMenuItemSelected(int featureId, MenuItem item) {
    return super.onMenuItemSelected(featureId, item);
  }

  @Override
  public boolean onMenuOpened(int featureId, Menu menu) {
    return proxy.handleMenuOpened(featureId, menu);
  }

  public boolean super_onMenuOpened(int featureId, Menu menu) {
    return super.onMenuOpened(featureId, menu);
  }

  @Override
  public boolean onNavigateUp() {
    return proxy.navigateUp();
  }

  public boolean super_onNavigateUp() {
    return super.onNavigateUp();
  }

  @Override
  public boolean onNavigateUpFromChild(Activity child) {
    return proxy.navigateUpFromChild(child);
  }

  public boolean super_onNavigateUpFromChild(Activity child) {
    return super.onNavigateUpFromChild(child);
  }

  @Override
  public void onNewIntent(Intent intent) {
    proxy.handleNewIntent(intent);
  }

  public void super_onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return proxy.handleOptionsItemSelected(item);
  }

  public boolean super_onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onOptionsMenuClosed(Menu menu) {
    proxy.handleOptionsMenuClosed(menu);
  }

  public void super_onOptionsMenuClosed(Menu menu) {
    super.onOptionsMenuClosed(menu);
  }

  @Override
  public void onPanelClosed(int featureId, Menu menu) {
    proxy.handlePanelClosed(featureId, menu);
  }

  public void super_onPanelClosed(int featureId, Menu menu) {
    super.onPanelClosed(featureId, menu);
  }

  @Override
  public void onPause() {
    proxy.handlePause();
  }

  public void super_onPause() {
    super.onPause();
  }

  @Override
  public void onPostCreate(Bundle savedInstanceState) {
    proxy.handlePostCreate(savedInstanceState);
  }

  public void super_onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
  }

  @Override
  public void onPostResume() {
    proxy.handlePostResume();
  }

  public void super_onPostResume() {
    super.onPostResume();
  }

  @Override
  public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
    proxy.prepareDialog(id, dialog, args);
  }

  public void super_onPrepareDialog(int id, Dialog dialog, Bundle args) {
    super.onPrepareDialog(id, dialog, args);
  }

  @Override
  public void onPrepareDialog(int id, Dialog dialog) {
    proxy.prepareDialog(id, dialog);
  }

  public void super_onPrepareDialog(int id, Dialog dialog) {
    super.onPrepareDialog(id, dialog);
  }

  @Override
  public void onPrepareNavigateUpTaskStack(TaskStackBuilder builder) {
    proxy.prepareNavigateUpTaskStack(builder);
  }

  public void super_onPrepareNavigateUpTaskStack(TaskStackBuilder builder) {
    super.onPrepareNavigateUpTaskStack(builder);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    return proxy.prepareOptionsMenu(menu);
  }

  public boolean super_onPrepareOptionsMenu(Menu menu) {
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onPreparePanel(int featureId, View view, Menu menu) {
    return proxy.preparePanel(featureId, view, menu);
  }

  public boolean super_onPreparePanel(int featureId, View view, Menu menu) {
    return super.onPreparePanel(featureId, view, menu);
  }

  @Override
  public void onProvideAssistData(Bundle data) {
    proxy.provideAssistData(data);
  }

  public void super_onProvideAssistData(Bundle data) {
    super.onProvideAssistData(data);
  }

  @Override
  public void onRestart() {
    proxy.handleRestart();
  }

  public void super_onRestart() {
    super.onRestart();
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    proxy.handleRestoreInstanceState(savedInstanceState);
  }

  public void super_onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public void onResume() {
    proxy.handleResume();
  }

  public void super_onResume() {
    super.onResume();
  }

  @Override
  public Object onRetainNonConfigurationInstance() {
    return proxy.retainNonConfigurationInstance();
  }

  public Object super_onRetainNonConfigurationInstance() {
    return super.onRetainNonConfigurationInstance();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    proxy.handleSaveInstanceState(outState);
  }

  public void super_onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public boolean onSearchRequested() {
    return proxy.searchRequested();
  }

  public boolean super_onSearchRequested() {
    return super.onSearchRequested();
  }

  @Override
  public void onStart() {
    proxy.handleStart();
  }

  public void super_onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    proxy.handleStop();
  }

  public void super_onStop() {
    super.onStop();
  }

  @Override
  public void onTitleChanged(CharSequence title, int color) {
    proxy.handleTitleChanged(title, color);
  }

  public void super_onTitleChanged(CharSequence title, int color) {
    super.onTitleChanged(title, color);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return proxy.handleTouchEvent(event);
  }

  public boolean super_onTouchEvent(MotionEvent event) {
    return super.onTouchEvent(event);
  }

  @Override
  public boolean onTrackballEvent(MotionEvent event) {
    return proxy.handleTrackballEvent(event);
  }

  public boolean super_onTrackballEvent(MotionEvent event) {
    return super.onTrackballEvent(event);
  }

  @Override
  public void onTrimMemory(int level) {
    proxy.handleTrimMemory(level);
  }

  public void super_onTrimMemory(int level) {
    super.onTrimMemory(level);
  }

  @Override
  public void onUserInteraction() {
    proxy.handleUserInteraction();
  }

  public void super_onUserInteraction() {
    super.onUserInteraction();
  }

  @Override
  public void onUserLeaveHint() {
    proxy.handleUserLeaveHint();
  }

  public void super_onUserLeaveHint() {
    super.onUserLeaveHint();
  }

  @Override
  public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    proxy.handleWindowAttributesChanged(params);
  }

  public void super_onWindowAttributesChanged(WindowManager.LayoutParams params) {
    super.onWindowAttributesChanged(params);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    proxy.handleWindowFocusChanged(hasFocus);
  }

  public void super_onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
  }

}
