package com.dordero.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.SandboxClassLoader;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** A Unity game: its own sandbox (instrumentedPackages differs), the only one the Unity player is added to. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.unity3d.player")
public class LYCoreUnityTest {

	private Application app;

	@After
	public void tearDown() {
		LYCoreTestSupport.finish(app);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void everyRecorderAndUploadEventGoesToUnity() throws Exception {
		// UnityPlayer is compiled at run time into a temp directory and added to this test's
		// sandbox loader only, so no other sandbox has com.unity3d.player.
		File classes = Files.createTempDirectory("unity").toFile();
		String source = "stubs/unity/com/unity3d/player/UnityPlayer.java";
		// The source path is relative to the working directory. run returns 0 on success, and a
		// runtime without a JDK compiler has no compiler to return.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), source));
		// addURL is protected in URLClassLoader, so it is opened by reflection.
		Method addURL = SandboxClassLoader.class.getDeclaredMethod("addURL", URL.class);
		addURL.setAccessible(true);
		addURL.invoke(getClass().getClassLoader(), classes.toURI().toURL());

		app = LYCoreTestSupport.prepare();
		LYCore.initialize(app);
		LYCore.appKey(LYCoreTest.KEY);
		LYCore.gameType = LYCore.GameType.UNITY3D; // a Unity game ships no Cocos2d-x classes
		// Unity's C# turns the delegate on through JNI
		ReflectionHelpers.callStaticMethod(LYCore.class, "setUnityRecordingDelegate", ClassParameter.from(boolean.class, true));
		Recorder.getInstance().initRecording(320, 480);
		LYCore.Recorder.startRecording();
		LYCore.Recorder.stopRecording();
		LYCore.Sharer.publishVideo("v-unity", "/no/such.mp4", "t", "d");

		// Class.forName uses this test's loader, so it reads the same UnityPlayer class the SDK
		// sent its messages to.
		List<String> messages = new ArrayList<String>((List<String>) Class.forName("com.unity3d.player.UnityPlayer")
				.getField("messages").get(null));
		assertEquals("LuYouPrefab onRecordingStarted ", messages.get(0));
		assertTrue(messages.contains("LuYouPrefab onRecordingWarning {\"errCode\":5,\"progress\":0.0,\"errMsg\":\"5\",\"seconds\":0}"));
		// "/no/such.mp4" does not exist, so the upload reports -5 with the md5 error.
		assertTrue(messages.contains("LuYouPrefab onUploadFailed {\"videoId\":\"v-unity\",\"errCode\":-5,\"progress\":0.0,"
				+ "\"errMsg\":\"share uploadingFile md5 error!\",\"seconds\":0}"));
	}
}
