package qualeren.addon;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.qualeren.sdk.ContainerActivity;

/**
 * Stand-in for the screen of the SharePlus UI add-on (store, playback, share, player club, welfare centre), run inside
 * ContainerActivity as the add-on's activities are: a public no-argument constructor, setContainerActivity(Context,
 * Activity), and every callback's super call handed to the container, since this instance is never attached to a
 * window. It shows the page's function code and path; its button hands the result to the container and closes.
 */
public class AddonActivity extends Activity {
  private Context addonContext;
  private ContainerActivity container;

  public void setContainerActivity(Context context, Activity activity) {
    this.addonContext = context;
    this.container = (ContainerActivity) activity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    container.onCreate(savedInstanceState);
    final Bundle args = container.getIntent().getExtras();
    LinearLayout layout = new LinearLayout(addonContext);
    layout.setOrientation(LinearLayout.VERTICAL);
    TextView text = new TextView(addonContext);
    text.setText(args.getInt("__function_code__") + " " + args.getString("path", ""));
    layout.addView(text);
    Button ok = new Button(addonContext);
    ok.setText("确定");
    ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle result = new Bundle();
        result.putInt("__function_code__", args.getInt("__function_code__"));
        result.putBoolean("ok", true);
        container.dispatchResult(result);
        finish();
      }
    });
    layout.addView(ok);
    container.setContentView(layout);
  }

  @Override
  public void finish() {
    container.finish();
  }

  @Override
  public void onDestroy() {
    container.onDestroy();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    container.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
    container.onApplyThemeResource(theme, resid, first);
  }

  @Override
  public void onAttachFragment(Fragment fragment) {
    container.onAttachFragment(fragment);
  }

  @Override
  public void onAttachedToWindow() {
    container.onAttachedToWindow();
  }

  @Override
  public void onBackPressed() {
    container.onBackPressed();
  }

  @Override
  public void onChildTitleChanged(Activity childActivity, CharSequence title) {
    container.onChildTitleChanged(childActivity, title);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    container.onConfigurationChanged(newConfig);
  }

  @Override
  public void onContentChanged() {
    container.onContentChanged();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    return container.onContextItemSelected(item);
  }

  @Override
  public void onContextMenuClosed(Menu menu) {
    container.onContextMenuClosed(menu);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    container.onCreateContextMenu(menu, v, menuInfo);
  }

  @Override
  public CharSequence onCreateDescription() {
    return container.onCreateDescription();
  }

  @Override
  public Dialog onCreateDialog(int id, Bundle args) {
    return container.onCreateDialog(id, args);
  }

  @Override
  public Dialog onCreateDialog(int id) {
    return container.onCreateDialog(id);
  }

  @Override
  public void onCreateNavigateUpTaskStack(TaskStackBuilder builder) {
    container.onCreateNavigateUpTaskStack(builder);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return container.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onCreatePanelMenu(int featureId, Menu menu) {
    return container.onCreatePanelMenu(featureId, menu);
  }

  @Override
  public View onCreatePanelView(int featureId) {
    return container.onCreatePanelView(featureId);
  }

  @Override
  public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
    return container.onCreateThumbnail(outBitmap, canvas);
  }

  @Override
  public View onCreateView(String name, Context context, AttributeSet attrs) {
    return container.onCreateView(name, context, attrs);
  }

  @Override
  public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
    return container.onCreateView(parent, name, context, attrs);
  }

  @Override
  public void onDetachedFromWindow() {
    container.onDetachedFromWindow();
  }

  @Override
  public boolean onGenericMotionEvent(MotionEvent event) {
    return container.onGenericMotionEvent(event);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return container.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyLongPress(int keyCode, KeyEvent event) {
    return container.onKeyLongPress(keyCode, event);
  }

  @Override
  public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
    return container.onKeyMultiple(keyCode, repeatCount, event);
  }

  @Override
  public boolean onKeyShortcut(int keyCode, KeyEvent event) {
    return container.onKeyShortcut(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return container.onKeyUp(keyCode, event);
  }

  @Override
  public void onLowMemory() {
    container.onLowMemory();
  }

  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    return container.onMenuItemSelected(featureId, item);
  }

  @Override
  public boolean onMenuOpened(int featureId, Menu menu) {
    return container.onMenuOpened(featureId, menu);
  }

  @Override
  public boolean onNavigateUp() {
    return container.onNavigateUp();
  }

  @Override
  public boolean onNavigateUpFromChild(Activity child) {
    return container.onNavigateUpFromChild(child);
  }

  @Override
  public void onNewIntent(Intent intent) {
    container.onNewIntent(intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return container.onOptionsItemSelected(item);
  }

  @Override
  public void onOptionsMenuClosed(Menu menu) {
    container.onOptionsMenuClosed(menu);
  }

  @Override
  public void onPanelClosed(int featureId, Menu menu) {
    container.onPanelClosed(featureId, menu);
  }

  @Override
  public void onPause() {
    container.onPause();
  }

  @Override
  public void onPostCreate(Bundle savedInstanceState) {
    container.onPostCreate(savedInstanceState);
  }

  @Override
  public void onPostResume() {
    container.onPostResume();
  }

  @Override
  public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
    container.onPrepareDialog(id, dialog, args);
  }

  @Override
  public void onPrepareDialog(int id, Dialog dialog) {
    container.onPrepareDialog(id, dialog);
  }

  @Override
  public void onPrepareNavigateUpTaskStack(TaskStackBuilder builder) {
    container.onPrepareNavigateUpTaskStack(builder);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    return container.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onPreparePanel(int featureId, View view, Menu menu) {
    return container.onPreparePanel(featureId, view, menu);
  }

  @Override
  public void onProvideAssistData(Bundle data) {
    container.onProvideAssistData(data);
  }

  @Override
  public void onRestart() {
    container.onRestart();
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    container.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public void onResume() {
    container.onResume();
  }

  @Override
  public Object onRetainNonConfigurationInstance() {
    return container.onRetainNonConfigurationInstance();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    container.onSaveInstanceState(outState);
  }

  @Override
  public boolean onSearchRequested() {
    return container.onSearchRequested();
  }

  @Override
  public void onStart() {
    container.onStart();
  }

  @Override
  public void onStop() {
    container.onStop();
  }

  @Override
  public void onTitleChanged(CharSequence title, int color) {
    container.onTitleChanged(title, color);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return container.onTouchEvent(event);
  }

  @Override
  public boolean onTrackballEvent(MotionEvent event) {
    return container.onTrackballEvent(event);
  }

  @Override
  public void onTrimMemory(int level) {
    container.onTrimMemory(level);
  }

  @Override
  public void onUserInteraction() {
    container.onUserInteraction();
  }

  @Override
  public void onUserLeaveHint() {
    container.onUserLeaveHint();
  }

  @Override
  public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    container.onWindowAttributesChanged(params);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    container.onWindowFocusChanged(hasFocus);
  }

}
