/*
 * Forwards the lifecycle, input, menu and view callbacks of a ContainerActivity host to an
 * Activity instance loaded from an add-on class loader, so that Activity's code runs inside the
 * host's window. handleCreate reads a target class name and a callback id from the launching
 * Intent. It finds the first registered AddonContext whose loader can load that class, builds the
 * instance reflectively, links it to the host through setContainerActivity, and calls its
 * onCreate. After that, each forwarding method asks isSuperCall whether the call has come back
 * around through the host; if so it runs the host's super_ method, otherwise it hands the call to
 * the loaded Activity. Public callbacks are called directly and protected ones through
 * ReflectUtil.findMethod, while createView uses flags instead of the stack check and outgoing
 * starts pass through rewriteIntent.
 */
package net.qualeren.sdk;

import android.annotation.TargetApi;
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
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.qualeren.sdk.listener.DispatchListener;

/**
 * 将ContainerActivity的回调转发给插件Activity
 */
public class ActivityProxy {
  /**
   * Tagged with the host class name, so the intent-rewriting log lines appear under
   * ContainerActivity.
   */
  private static String TAG = ContainerActivity.class.getName();

  /**
   * Set once in the constructor. Every fallback path ends in one of its super_ methods, and it is
   * the Activity the platform actually drives.
   */
  private ContainerActivity containerActivity;

  /**
   * Set only by a successful handleCreate and set back to null when loading fails. Most forwarders
   * call into it directly, so they expect handleCreate to have succeeded. createView and
   * handleWindowAttributesChanged test for null and fall back to the host instead.
   */
  private Activity targetActivity;
  /**
   * The chosen AddonContext bound to the host through withContext. It supplies the class loader
   * for the target class and is handed to the loaded Activity as its Context.
   */
  private AddonContext pluginContext;
  
  /**
   * Reentry guards for the two createView overloads: index 0 for (name, context, attrs) and index
   * 1 for the overload with a parent view. Each is true only while the loaded Activity's
   * onCreateView for that overload is running.
   */
  private boolean[] createViewFlags = new boolean[2];

  /**
   * Read from the "__callback_id__" extra, or 0 when the extra is absent. dispatchResult uses it
   * to look up a single listener.
   */
  private long callbackId;

  /**
   * Only stores the host; nothing is loaded until handleCreate runs.
   */
  public ActivityProxy (ContainerActivity containerActivity) {
    this.containerActivity = containerActivity;
  }

  // 调用栈中出现相同的方法时，说明是插件Activity回调到了父类实现
  protected boolean isSuperCall() {
    // With no loaded Activity there is nothing that could call back, so handleCreate's first run
    // always takes its loading branch.
    if(targetActivity == null) {
      return false;
    }
    try {
      StackTraceElement[] stack = Thread.currentThread().getStackTrace();
      // The frame at index 3 is taken as the call to look for; which caller sits there depends on
      // how many frames the runtime's getStackTrace puts above this method.
      StackTraceElement current = stack[3];
      String parentCall = current.getClassName() + "." + current.getMethodName();
      // The search starts one frame deeper so the frame cannot match itself. Frames are compared
      // by class and method name only, so overloads count as the same call. For example, host
      // onStart leads to handleStart, which calls the target's onStart; if that leads back into
      // the host's onStart, the second handleStart finds the same name deeper in the stack and
      // returns true.
      for(int i = 4; i < stack.length; i++) {
        current = stack[i];
        String call = current.getClassName() + "." + current.getMethodName();
        if(parentCall.equals(call)) {
          return true;
        }
      }
    } catch(Exception e) {
    }
    // Any failure while reading the stack, such as an array with fewer than four frames, counts as
    // not a super call.
    return false;
  }
  
  /**
   * Valid types are 0 and 1, matching the two createView overloads; any other index throws
   * ArrayIndexOutOfBoundsException.
   */
  protected boolean isViewFlagSet(int type) {
    return createViewFlags[type];
  }

  /**
   * Delivers data to whatever listener ListenerRegistry returns for this proxy's callbackId; a
   * null return is ignored.
   */
  public void dispatchResult(Bundle data) {
    DispatchListener listener = ListenerRegistry.unregister(callbackId);
    if(listener != null) {
      listener.onResult(data);
    }
  }

  protected void handleCreate(Bundle savedInstanceState) {
    // The outer call, coming from the platform, loads the target. A nested call, made while the
    // target's onCreate reaches back into the host, takes the else branch.
    if(!isSuperCall()) {
      Intent intent = containerActivity.getIntent();
      // The launching Intent must carry extras, because the class name is read from them without
      // any check.
      Bundle bundle = intent.getExtras();
      String className = bundle.getString("__target_activity_class__");
      callbackId = intent.getLongExtra("__callback_id__", 0);

      AddonContext addonContext = null;
      // Contexts are tried in registry order and the first whose loader loads the class wins, so
      // the order decides the match when two add-ons define the same class name. A loader that
      // cannot find the class throws, and that context is skipped.
      for(AddonContext context : ContextRegistry.contexts) {
        try {
          Class<?> c = context.getClassLoader().loadClass(className);
          if(c != null) {
            addonContext = context;
            break;
          }
        } catch (ClassNotFoundException e) {
        }
      }
      // No add-on knows the class. The host's super onCreate still runs before finish, because
      // Android requires an Activity's onCreate to call through to its super implementation.
      if(addonContext == null) {
        containerActivity.super_onCreate(savedInstanceState);
        containerActivity.finish();
        return;
      }
      // The class is loaded a second time below through this bound context's loader, not the one
      // that matched in the search loop.
      pluginContext = addonContext.withContext(containerActivity);
      try {
        ClassLoader classLoader = pluginContext.getClassLoader();
        Class<?> clazz = classLoader.loadClass(className);
        // The target class needs a public no-argument constructor; without one,
        // NoSuchMethodException sends control to the cleanup after the catch blocks.
        Constructor<?> constructor = clazz.getConstructor();
        targetActivity = (Activity) constructor.newInstance();
        if(targetActivity != null) {
          // Linking runs before onCreate, so the new instance already has its Context and host
          // when its onCreate executes.
          Method setContainerActivityMethod = ReflectUtil.findMethod(targetActivity.getClass(), "setContainerActivity",
              Context.class, Activity.class);
          setContainerActivityMethod.invoke(targetActivity, pluginContext, containerActivity);
          
          Method onCreate = ReflectUtil.findMethod(targetActivity.getClass(), "onCreate", Bundle.class);
          // Needed because Activity.onCreate is protected.
          onCreate.setAccessible(true);
          // If the target's onCreate leads back into the host's onCreate, the nested handleCreate
          // sees isSuperCall return true and runs the else branch, which performs the host's real
          // super onCreate.
          onCreate.invoke(targetActivity, savedInstanceState);
        }
        // Success returns here and skips the failure cleanup below.
        return;
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      } catch (InstantiationException e) {
        e.printStackTrace();
      }
      // Any reflective failure clears the target, so the null-checking forwarders use the host.
      // The host still completes its super onCreate and then finishes.
      targetActivity = null;
      containerActivity.super_onCreate(savedInstanceState);
      containerActivity.finish();
    } else {
      // Window flags from the launch extras are applied before the host's super onCreate so that
      // they are in place when the window is set up.
      Bundle bundle = containerActivity.getIntent().getExtras();
      int windowFlag = bundle.getInt("window_flag");
      int windowMask = bundle.getInt("window_mask");
      // Both values must be positive, so a zero or negative value in either skips the call.
      // setFlags changes only the bits inside the mask: with a mask of 0x0C and a flag of 0x04,
      // bit 0x04 is set, bit 0x08 is cleared, and all other bits stay as they were.
      if(windowFlag > 0 && windowMask > 0) {
        containerActivity.getWindow().setFlags(windowFlag, windowMask);
      }
      // Array entries are added one by one on top of any setFlags result and never clear bits.
      int[] windowFlags = bundle.getIntArray("window_flag_array");
      if(windowFlags != null) {
        for(int flag : windowFlags) {
          containerActivity.getWindow().addFlags(flag);
        }
      }
      containerActivity.super_onCreate(savedInstanceState);
      // requestWindowFeature must come before content is added. When this branch is reached from
      // the target's super onCreate, it runs before any setContentView later in that onCreate.
      containerActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
  }

  protected void handleDestroy() {
    // A nested call, or a host whose load failed, goes straight to the host's super onDestroy.
    // Otherwise the target's protected onDestroy is found and invoked reflectively.
    if(isSuperCall()) {
      containerActivity.super_onDestroy();
    } else if(targetActivity == null) {
      containerActivity.super_onDestroy();
    } else {
      try {
        Method onDestroyMethod = ReflectUtil.findMethod(targetActivity.getClass(), "onDestroy");
        onDestroyMethod.setAccessible(true);
        onDestroyMethod.invoke(targetActivity);
      } catch (IllegalAccessException e) {
      } catch (IllegalArgumentException e) {
      } catch (InvocationTargetException e) {
        // If the target's onDestroy throws, the host's super onDestroy still runs so the
        // platform's super-called check is met. Other reflective failures are dropped.
        containerActivity.super_onDestroy();
      } catch (NoSuchMethodException e) {
      }
    }
  }

  /**
   * Never forwarded: system services always come from the host's own implementation.
   */
  public Object getSystemService(String name) {
    return containerActivity.super_getSystemService(name);
  }

  // 将插件内的Activity跳转改为通过ContainerActivity启动
  private Intent rewriteIntent(Intent intent) {
    // Only intents whose boolean extra "sdk_activity" is true are rewritten. A missing component
    // makes getComponent return null, and the resulting exception is caught below.
    try{
      if(intent.getBooleanExtra("sdk_activity", false)) {
        String className = intent.getComponent().getClassName();
        String packageName = intent.getComponent().getPackageName();
        // An intent that already targets ContainerActivity is left alone, so it is never wrapped
        // twice.
        if(!className.equals(ContainerActivity.class.getName())) {
          Log.d(TAG, String.format("bingo, className:%s", className));
          // The component now points at the host, and the original class name travels in the extra
          // that the new host's handleCreate reads.
          intent.setClass(containerActivity, ContainerActivity.class);
          intent.putExtra("__target_activity_class__", className);

          Log.d(TAG, String.format("startActivity, className:%s", className));

          // The current launch's window flag and mask are copied into the new intent, under the
          // same both-positive test handleCreate uses, so a chain of loaded screens keeps the same
          // window flags.
          Bundle bundle = containerActivity.getIntent().getExtras();
          int windowFlag = bundle.getInt("window_flag");
          int windowMask = bundle.getInt("window_mask");
          if(windowFlag > 0 && windowMask > 0) {
            intent.putExtra("window_flag", windowFlag);
            intent.putExtra("window_mask", windowMask);
          }
        }
      }
    } catch (Exception e) {
      // On any exception the intent is still returned, carrying whatever changes were made before
      // the failure.
      e.printStackTrace();
    }
    return intent;
  }

  public void startActivity(Intent intent) {
    // Each of the four start methods passes its intent through rewriteIntent and then calls the
    // matching host super_ method, so the host's own overrides are not entered again.
    containerActivity.super_startActivity(rewriteIntent(intent));
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public void startActivity(Intent intent, Bundle bundle) {
    // Variant with launch options for API 16 and later; the options bundle is passed through
    // unchanged.
    containerActivity.super_startActivity(rewriteIntent(intent), bundle);
  }

  public void startActivityForResult(Intent intent, int requestCode) {
    // The request code stays with the host, so the result returns to the host's onActivityResult
    // and from there to handleActivityResult.
    containerActivity.super_startActivityForResult(rewriteIntent(intent), requestCode);
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public void startActivityForResult(Intent intent, int requestCode, Bundle bundle) {
    containerActivity.super_startActivityForResult(rewriteIntent(intent), requestCode, bundle);
  }

  protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
    // Reflection is used because onActivityResult is protected. Lookup and invoke failures are
    // dropped, so in that case the result reaches neither the target nor the host.
    if(isSuperCall()) {
      containerActivity.super_onActivityResult(requestCode, resultCode, data);
    } else {
      try {
        // Integer.TYPE is used so the lookup matches primitive int parameters rather than Integer.
        Method onActivityResultMethod = ReflectUtil.findMethod(targetActivity.getClass(), "onActivityResult",
            Integer.TYPE, Integer.TYPE, Intent.class);
        onActivityResultMethod.setAccessible(true);
        onActivityResultMethod.invoke(targetActivity, requestCode, resultCode, data);
      } catch (IllegalAccessException e) {
      } catch (IllegalArgumentException e) {
      } catch (InvocationTargetException e) {
      } catch (NoSuchMethodException e) {
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  protected void applyThemeResource(Resources.Theme theme, int resid, boolean first) {
    // Theme application is never forwarded to the target and always uses the host's
    // implementation.
    containerActivity.super_onApplyThemeResource(theme, resid, first);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public void attachFragment(Fragment fragment) {
    // onAttachFragment is public, so the target is called directly without reflection; the same
    // pattern holds for the other direct forwarders below.
    if(isSuperCall()) {
      containerActivity.super_onAttachFragment(fragment);
    } else {
      targetActivity.onAttachFragment(fragment);
    }
  }

  public void handleAttachedToWindow() {
    if(isSuperCall()) {
      containerActivity.super_onAttachedToWindow();
    } else {
      targetActivity.onAttachedToWindow();
    }
  }

  /**
   * A back press the target does not handle itself only reaches the host's default behavior if the
   * target's super call leads back through the host.
   */
  public void handleBackPressed() {
    if(isSuperCall()) {
      containerActivity.super_onBackPressed();
    } else {
      targetActivity.onBackPressed();
    }
  }

  protected void handleChildTitleChanged(Activity childActivity, CharSequence title) {
    if(isSuperCall()) {
      containerActivity.super_onChildTitleChanged(childActivity, title);
    } else {
      try {
        Method onChildTitleChanged = ReflectUtil.findMethod(targetActivity.getClass(), "onChildTitleChanged",
            Activity.class, CharSequence.class);
        onChildTitleChanged.setAccessible(true);
        onChildTitleChanged.invoke(targetActivity, childActivity, title);
      } catch (IllegalAccessException e) {
      } catch (IllegalArgumentException e) {
      } catch (InvocationTargetException e) {
      } catch (NoSuchMethodException e) {
      }
    }
  }

  public void handleConfigurationChanged(Configuration newConfig) {
    if(isSuperCall()) {
      containerActivity.super_onConfigurationChanged(newConfig);
    } else {
      targetActivity.onConfigurationChanged(newConfig);
    }
  }

  public void handleContentChanged() {
    if(isSuperCall()) {
      containerActivity.super_onContentChanged();
    } else {
      targetActivity.onContentChanged();
    }
  }

  /**
   * The boolean result is passed back unchanged, so the host reports whether the target consumed
   * the selection.
   */
  public boolean handleContextItemSelected(MenuItem item) {
    if(isSuperCall()) {
      return containerActivity.super_onContextItemSelected(item);
    } else {
      return targetActivity.onContextItemSelected(item);
    }
  }

  public void handleContextMenuClosed(Menu menu) {
    if(isSuperCall()) {
      containerActivity.super_onContextMenuClosed(menu);
    } else {
      targetActivity.onContextMenuClosed(menu);
    }
  }

  public void handleCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    if(isSuperCall()) {
      containerActivity.super_onCreateContextMenu(menu, v, menuInfo);
    } else {
      targetActivity.onCreateContextMenu(menu, v, menuInfo);
    }
  }

  public CharSequence createDescription() {
    if(isSuperCall()) {
      return containerActivity.super_onCreateDescription();
    } else {
      return targetActivity.onCreateDescription();
    }
  }

  /**
   * Resources always come from the host's own implementation, not from pluginContext.
   */
  public Resources getResources() {
    return containerActivity.super_getResources();
  }

  @Deprecated
  protected Dialog createDialog(int id, Bundle args) {
    // Reflection is used because onCreateDialog is protected in Activity.
    if(isSuperCall()) {
      return containerActivity.super_onCreateDialog(id, args);
    } else {
      try {
        Method onCreateDialogMethod = ReflectUtil.findMethod(targetActivity.getClass(), "onCreateDialog",
            Integer.TYPE, Bundle.class);
        onCreateDialogMethod.setAccessible(true);
        return (Dialog) onCreateDialogMethod.invoke(targetActivity, id, args);
      } catch (IllegalAccessException e) {
      } catch (IllegalArgumentException e) {
      } catch (InvocationTargetException e) {
      } catch (NoSuchMethodException e) {
      }
    }
    // Reached only when the reflective lookup or the invoke fails; the host then receives no
    // dialog.
    return null;
  }

  @Deprecated
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  protected Dialog createDialog(int id) {
    if(isSuperCall()) {
      return containerActivity.super_onCreateDialog(id);
    } else {
      try {
        // Integer.TYPE matches the primitive int id parameter of the one-argument onCreateDialog.
        Method onCreateDialogMethod = ReflectUtil.findMethod(targetActivity.getClass(), "onCreateDialog",
            Integer.TYPE);
        onCreateDialogMethod.setAccessible(true);
        return (Dialog) onCreateDialogMethod.invoke(targetActivity, id);
      } catch (IllegalAccessException e) {
      } catch (IllegalArgumentException e) {
      } catch (InvocationTargetException e) {
      } catch (NoSuchMethodException e) {
      }
    }
    return null;
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public void createNavigateUpTaskStack(TaskStackBuilder builder) {
    if(isSuperCall()) {
      containerActivity.super_onCreateNavigateUpTaskStack(builder);
    } else {
      targetActivity.onCreateNavigateUpTaskStack(builder);
    }
  }

  public boolean createOptionsMenu(Menu menu) {
    if(isSuperCall()) {
      return containerActivity.super_onCreateOptionsMenu(menu);
    } else {
      return targetActivity.onCreateOptionsMenu(menu);
    }
  }

  public boolean createPanelMenu(int featureId, Menu menu) {
    if(isSuperCall()) {
      return containerActivity.super_onCreatePanelMenu(featureId, menu);
    } else {
      return targetActivity.onCreatePanelMenu(featureId, menu);
    }
  }

  public View createPanelView(int featureId) {
    if(isSuperCall()) {
      return containerActivity.super_onCreatePanelView(featureId);
    } else {
      return targetActivity.onCreatePanelView(featureId);
    }
  }

  public boolean createThumbnail(Bitmap outBitmap, Canvas canvas) {
    if(isSuperCall()) {
      return containerActivity.super_onCreateThumbnail(outBitmap, canvas);
    } else {
      return targetActivity.onCreateThumbnail(outBitmap, canvas);
    }
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public View createView(String name, Context context, AttributeSet attrs) {
    // Uses a flag rather than the stack check. The outer call sets flag 0 and calls the target; if
    // that reaches the host's onCreateView again, the nested call sees the flag, clears it and
    // uses the host. Because the nested call clears the flag, only the first nested call within
    // one outer call goes to the host.
    if(isViewFlagSet(0) || targetActivity == null) {
      createViewFlags[0] = false;
      return containerActivity.super_onCreateView(name, context, attrs);
    } else {
      createViewFlags[0] = true;
      View view = targetActivity.onCreateView(name, context, attrs);
      // If the target's onCreateView throws, this line is skipped and the flag stays true, so the
      // next call goes to the host and clears it.
      createViewFlags[0] = false;
      return view;
    }
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
  public View createView(View parent, String name, Context context, AttributeSet attrs) {
    // Index 1 is kept separate from index 0, so nesting in one overload never diverts calls made
    // through the other.
    if(isViewFlagSet(1) || targetActivity == null) {
      createViewFlags[1] = false;
      return containerActivity.super_onCreateView(parent, name, context, attrs);
    } else {
      createViewFlags[1] = true;
      View view = targetActivity.onCreateView(parent, name, context, attrs);
      createViewFlags[1] = false;
      return view;
    }
  }

  public void handleDetachedFromWindow() {
    if(isSuperCall()) {
      containerActivity.super_onDetachedFromWindow();
    } else {
      targetActivity.onDetachedFromWindow();
    }
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
  public boolean handleGenericMotionEvent(MotionEvent ev) {
    if(isSuperCall()) {
      return containerActivity.super_onGenericMotionEvent(ev);
    } else {
      return targetActivity.onGenericMotionEvent(ev);
    }
  }

  /**
   * The key handlers below all return the target's boolean unchanged, so the host reports whether
   * the key event was consumed.
   */
  public boolean handleKeyDown(int keyCode, KeyEvent event) {
    if(isSuperCall()) {
      return containerActivity.super_onKeyDown(keyCode, event);
    } else {
      return targetActivity.onKeyDown(keyCode, event);
    }
  }

  public boolean handleKeyLongPress(int keyCode, KeyEvent event) {
    if(isSuperCall()) {
      return containerActivity.super_onKeyLongPress(keyCode, event);
    } else {
      return targetActivity.onKeyLongPress(keyCode, event);
    }
  }

  public boolean handleKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
    if(isSuperCall()) {
      return containerActivity.super_onKeyMultiple(keyCode, repeatCount, event);
    } else {
      return targetActivity.onKeyMultiple(keyCode, repeatCount, event);
    }
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public boolean handleKeyShortcut(int keyCode, KeyEvent event) {
    if(isSuperCall()) {
      return containerActivity.super_onKeyShortcut(keyCode, event);
    } else {
      return targetActivity.onKeyShortcut(keyCode, event);
    }
  }

  public boolean handleKeyUp(int keyCode, KeyEvent event) {
    if(isSuperCall()) {
      return containerActivity.super_onKeyUp(keyCode, event);
    } else {
      return targetActivity.onKeyUp(keyCode, event);
    }
  }

  public void handleLowMemory() {
    if(isSuperCall()) {
      containerActivity.super_onLowMemory();
    } else {
      targetActivity.onLowMemory();
    }
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public boolean handleMenuItemSelected(int featureId, MenuItem item) {
    if(isSuperCall()) {
      return containerActivity.super_onMenuItemSelected(featureId, item);
    } else {
      return targetActivity.onMenuItemSelected(featureId, item);
    }
  }

  public boolean handleMenuOpened(int featureId, Menu menu) {
    if(isSuperCall()) {
      return containerActivity.super_onMenuOpened(featureId, menu);
    } else {
      return targetActivity.onMenuOpened(featureId, menu);
    }
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public boolean navigateUp() {
    if(isSuperCall()) {
      return containerActivity.super_onNavigateUp();
    } else {
      return targetActivity.onNavigateUp();
    }
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public boolean navigateUpFromChild(Activity child) {
    if(isSuperCall()) {
      return containerActivity.super_onNavigateUpFromChild(child);
    } else {
      return targetActivity.onNavigateUpFromChild(child);
    }
  }

  protected void handleNewIntent(Intent intent) {
    if(isSuperCall()) {
      containerActivity.super_onNewIntent(intent);
    } else {
      try {
        // onNewIntent is protected, so it is found by name and Intent parameter type; failures are
        // dropped without reaching the host.
        Method onNewIntentMethod = ReflectUtil.findMethod(targetActivity.getClass(), "onNewIntent", Intent.class);
        onNewIntentMethod.setAccessible(true);
        onNewIntentMethod.invoke(targetActivity, intent);
      } catch (IllegalAccessException e) {
      } catch (IllegalArgumentException e) {
      } catch (InvocationTargetException e) {
      } catch (NoSuchMethodException e) {
      }
    }
  }

  public boolean handleOptionsItemSelected(MenuItem item) {
    if(isSuperCall()) {
      return containerActivity.super_onOptionsItemSelected(item);
    } else {
      return targetActivity.onOptionsItemSelected(item);
    }
  }

  public void handleOptionsMenuClosed(Menu menu) {
    if(isSuperCall()) {
      containerActivity.super_onOptionsMenuClosed(menu);
    } else {
      targetActivity.onOptionsMenuClosed(menu);
    }
  }

  public void handlePanelClosed(int featureId, Menu menu) {
    if(isSuperCall()) {
      containerActivity.super_onPanelClosed(featureId, menu);
    } else {
      targetActivity.onPanelClosed(featureId, menu);
    }
  }

  /**
   * Lifecycle steps that are protected in Activity use reflection here. If the lookup or invoke
   * fails, the host's super method is not called on this path.
   */
  protected void handlePause() {
    if(isSuperCall()) {
      containerActivity.super_onPause();
    } else {
      try {
        Method onPauseMethod = ReflectUtil.findMethod(targetActivity.getClass(), "onPause");
        onPauseMethod.setAccessible(true);
        onPauseMethod.invoke(targetActivity);
      } catch (IllegalAccessException e) {
      } catch (IllegalArgumentException e) {
      } catch (InvocationTargetException e) {
      } catch (NoSuchMethodException e) {
      }
    }
  }

  /**
   * The saved state bundle passed in is the same one handed to the target's onCreate earlier.
   */
  protected void handlePostCreate(Bundle savedInstanceState) {
    if(isSuperCall()) {
      containerActivity.super_onPostCreate(savedInstanceState);
    } else {
      try {
        Method onPostCreateMethod = ReflectUtil.findMethod(targetActivity.getClass(), "onPostCreate", Bundle.class);
        onPostCreateMethod.setAccessible(true);
        onPostCreateMethod.invoke(targetActivity, savedInstanceState);
      } catch (IllegalAccessException e) {
      } catch (IllegalArgumentException e) {
      } catch (InvocationTargetException e) {
      } catch (NoSuchMethodException e) {
      }
    }
  }

  protected void handlePostResume() {
    if(isSuperCall()) {
      containerActivity.super_onPostResume();
    } else {
      try {
        Method onPostResumeMethod = ReflectUtil.findMethod(targetActivity.getClass(), "onPostResume");
        onPostResumeMethod.setAccessible(true);
        onPostResumeMethod.invoke(targetActivity);
      } catch (IllegalAccessException e) {
      } catch (IllegalArgumentException e) {
      } catch (InvocationTargetException e) {
      } catch (NoSuchMethodException e) {
      }
    }
  }

  /**
   * The parameter types int, Dialog and Bundle must match exactly for findMethod to locate this
   * overload.
   */
  @Deprecated
  protected void prepareDialog(int id, Dialog dialog, Bundle args) {
    if(isSuperCall()) {
      containerActivity.super_onPrepareDialog(id, dialog, args);
    } else {
      try {
        Method onPrepareDialogMethod = ReflectUtil.findMethod(targetActivity.getClass(), "onPrepareDialog",
            Integer.TYPE, Dialog.class, Bundle.class);
        onPrepareDialogMethod.setAccessible(true);
        onPrepareDialogMethod.invoke(targetActivity, id, dialog, args);
      } catch (IllegalAccessException e) {
      } catch (IllegalArgumentException e) {
      } catch (InvocationTargetException e) {
      } catch (NoSuchMethodException e) {
      }
    }
  }

  @Deprecated
  protected void prepareDialog(int id, Dialog dialog) {
    if(isSuperCall()) {
      containerActivity.super_onPrepareDialog(id, dialog);
    } else {
      try {
        Method onPrepareDialogMethod = ReflectUtil.findMethod(targetActivity.getClass(), "onPrepareDialog",
            Integer.TYPE, Dialog.class);
        onPrepareDialogMethod.setAccessible(true);
        onPrepareDialogMethod.invoke(targetActivity, id, dialog);
      } catch (IllegalAccessException e) {
      } catch (IllegalArgumentException e) {
      } catch (InvocationTargetException e) {
      } catch (NoSuchMethodException e) {
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public void prepareNavigateUpTaskStack(TaskStackBuilder builder) {
    if(isSuperCall()) {
      containerActivity.super_onPrepareNavigateUpTaskStack(builder);
    } else {
      targetActivity.onPrepareNavigateUpTaskStack(builder);
    }
  }

  /**
   * The boolean result decides whether the host shows the options menu, so it is returned
   * unchanged.
   */
  public boolean prepareOptionsMenu(Menu menu) {
    if(isSuperCall()) {
      return containerActivity.super_onPrepareOptionsMenu(menu);
    } else {
      return targetActivity.onPrepareOptionsMenu(menu);
    }
  }

  public boolean preparePanel(int featureId, View v, Menu menu) {
    if(isSuperCall()) {
      return containerActivity.super_onPreparePanel(featureId, v, menu);
    } else {
      return targetActivity.onPreparePanel(featureId, v, menu);
    }
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  public void provideAssistData(Bundle data) {
    if(isSuperCall()) {
      containerActivity.super_onProvideAssistData(data);
    } else {
      targetActivity.onProvideAssistData(data);
    }
  }

  protected void handleRestart() {
    if(isSuperCall()) {
      containerActivity.super_onRestart();
    } else {
      try {
        Method onRestartMethod = ReflectUtil.findMethod(targetActivity.getClass(), "onRestart");
        onRestartMethod.setAccessible(true);
        onRestartMethod.invoke(targetActivity);
      } catch (IllegalAccessException e) {
      } catch (IllegalArgumentException e) {
      } catch (InvocationTargetException e) {
      } catch (NoSuchMethodException e) {
      }
    }
  }

  /**
   * The target restores from the very bundle the host received.
   */
  protected void handleRestoreInstanceState(Bundle savedInstanceState) {
    if(isSuperCall()) {
      containerActivity.super_onRestoreInstanceState(savedInstanceState);
    } else {
      try {
        Method onRestoreInstanceStateMethod = ReflectUtil.findMethod(targetActivity.getClass(),
            "onRestoreInstanceState", Bundle.class);
        onRestoreInstanceStateMethod.setAccessible(true);
        onRestoreInstanceStateMethod.invoke(targetActivity, savedInstanceState);
      } catch (IllegalAccessException e) {
      } catch (IllegalArgumentException e) {
      } catch (InvocationTargetException e) {
      } catch (NoSuchMethodException e) {
      }
    }
  }

  protected void handleResume() {
    if(isSuperCall()) {
      containerActivity.super_onResume();
    } else {
      try {
        Method onResumeMethod = ReflectUtil.findMethod(targetActivity.getClass(), "onResume");
        onResumeMethod.setAccessible(true);
        onResumeMethod.invoke(targetActivity);
      } catch (IllegalAccessException e) {
      } catch (IllegalArgumentException e) {
      } catch (InvocationTargetException e) {
      } catch (NoSuchMethodException e) {
      }
    }
  }

  @Deprecated
  public Object retainNonConfigurationInstance() {
    if(isSuperCall()) {
      // Whatever object the target returns is handed back to the platform as the host's retained
      // instance.
      return containerActivity.super_onRetainNonConfigurationInstance();
    } else {
      return targetActivity.onRetainNonConfigurationInstance();
    }
  }

  /**
   * outState belongs to the host, so the keys the target writes are saved with the host. After
   * recreation, handleCreate passes that same bundle on to the new target's onCreate.
   */
  protected void handleSaveInstanceState(Bundle outState) {
    if(isSuperCall()) {
      containerActivity.super_onSaveInstanceState(outState);
    } else {
      try {
        Method onSaveInstanceState = ReflectUtil.findMethod(targetActivity.getClass(),
            "onSaveInstanceState", Bundle.class);
        onSaveInstanceState.setAccessible(true);
        onSaveInstanceState.invoke(targetActivity, outState);
      } catch (IllegalAccessException e) {
      } catch (IllegalArgumentException e) {
      } catch (InvocationTargetException e) {
      } catch (NoSuchMethodException e) {
      }
    }
  }

  public boolean searchRequested() {
    if(isSuperCall()) {
      return containerActivity.super_onSearchRequested();
    } else {
      return targetActivity.onSearchRequested();
    }
  }

  protected void handleStart() {
    if(isSuperCall()) {
      containerActivity.super_onStart();
    } else {
      try {
        Method onStartMethod = ReflectUtil.findMethod(targetActivity.getClass(), "onStart");
        onStartMethod.setAccessible(true);
        onStartMethod.invoke(targetActivity);
      } catch (IllegalAccessException e) {
      } catch (IllegalArgumentException e) {
      } catch (InvocationTargetException e) {
      } catch (NoSuchMethodException e) {
      }
    }
  }

  protected void handleStop() {
    if(isSuperCall()) {
      containerActivity.super_onStop();
    } else {
      try {
        Method onStopMethod = ReflectUtil.findMethod(targetActivity.getClass(), "onStop");
        onStopMethod.setAccessible(true);
        onStopMethod.invoke(targetActivity);
      } catch (IllegalAccessException e) {
      } catch (IllegalArgumentException e) {
      } catch (InvocationTargetException e) {
      } catch (NoSuchMethodException e) {
      }
    }
  }

  protected void handleTitleChanged(CharSequence title, int color) {
    if(isSuperCall()) {
      containerActivity.super_onTitleChanged(title, color);
    } else {
      try {
        Method onTitleChangedMethod = ReflectUtil.findMethod(targetActivity.getClass(), "onTitleChanged",
            CharSequence.class, Integer.TYPE);
        onTitleChangedMethod.setAccessible(true);
        onTitleChangedMethod.invoke(targetActivity, title, color);
      } catch (IllegalAccessException e) {
      } catch (IllegalArgumentException e) {
      } catch (InvocationTargetException e) {
      } catch (NoSuchMethodException e) {
      }
    }
  }

  /**
   * Touch and trackball results are returned unchanged, so the host reports whether the target
   * consumed the event.
   */
  public boolean handleTouchEvent(MotionEvent ev) {
    if(isSuperCall()) {
      return containerActivity.super_onTouchEvent(ev);
    } else {
      return targetActivity.onTouchEvent(ev);
    }
  }

  public boolean handleTrackballEvent(MotionEvent ev) {
    if(isSuperCall()) {
      return containerActivity.super_onTrackballEvent(ev);
    } else {
      return targetActivity.onTrackballEvent(ev);
    }
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  public void handleTrimMemory(int level) {
    if(isSuperCall()) {
      containerActivity.super_onTrimMemory(level);
    } else {
      targetActivity.onTrimMemory(level);
    }
  }

  public void handleUserInteraction() {
    if(isSuperCall()) {
      containerActivity.super_onUserInteraction();
    } else {
      targetActivity.onUserInteraction();
    }
  }

  protected void handleUserLeaveHint() {
    if(isSuperCall()) {
      containerActivity.super_onUserLeaveHint();
    } else {
      try {
        Method onUserLeaveHintMethod = ReflectUtil.findMethod(targetActivity.getClass(), "onUserLeaveHint");
        onUserLeaveHintMethod.setAccessible(true);
        onUserLeaveHintMethod.invoke(targetActivity);
      } catch (IllegalAccessException e) {
      } catch (IllegalArgumentException e) {
      } catch (InvocationTargetException e) {
      } catch (NoSuchMethodException e) {
      }
    }
  }

  public void handleWindowAttributesChanged(WindowManager.LayoutParams params) {
    // Unlike most forwarders, a null target also falls back to the host, so attribute changes made
    // while no Activity is loaded still reach the default handling.
    if(isSuperCall() || targetActivity == null) {
      containerActivity.super_onWindowAttributesChanged(params);
    } else {
      targetActivity.onWindowAttributesChanged(params);
    }
  }

  /**
   * Focus changes go directly to the target because onWindowFocusChanged is public.
   */
  public void handleWindowFocusChanged(boolean hasFocus) {
    if(isSuperCall()) {
      containerActivity.super_onWindowFocusChanged(hasFocus);
    } else {
      targetActivity.onWindowFocusChanged(hasFocus);
    }
  }

}
