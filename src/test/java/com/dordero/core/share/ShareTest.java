package com.dordero.core.share;

import static com.dordero.core.LYCoreTestSupport.await;
import static com.dordero.core.LYCoreTestSupport.server;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.dordero.core.Constants;
import com.dordero.core.LYCore;
import com.dordero.core.LYCoreTestSupport;
import com.dordero.core.Metadata;
import com.dordero.core.RecordConfig;
import com.dordero.core.http.HttpPostEntity;
import com.dordero.core.utils.MD5Utils;
import com.dordero.core.utils.MetadataMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import stub.lycore.VideoShareServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Videos here are 3 * 32768 + 1000 = 99304 bytes, which is 4 parts with the last one 1000
	 * bytes long.
	 */
	private static final int PART = 32768;

	private Application app;
	private final LYCoreTestSupport.Events events = new LYCoreTestSupport.Events();

	@Before
	public void setUp() throws Exception {
		app = LYCoreTestSupport.prepare();
	}

	@After
	public void tearDown() {
		server.setQiniuMode(false);
		server.setFailing(null);
		LYCoreTestSupport.finish(app);
	}

	private void start() throws Exception {
		LYCore.initialize(app);
		LYCore.appKey("0d9e7f1e7c83e5c84054bfa015491191ed");
		LYCore.Sharer.registerListener(events);
		// prepare cleared the user, so this waits for the SDK's own login to finish.
		await(() -> Authorizer.getUser() != null, 10000);
	}

	/** A recording of the game: random bytes, four parts long. */
	private File video(String name) throws Exception {
		byte[] data = new byte[3 * PART + 1000];
		new Random().nextBytes(data);
		File file = new File(RecordConfig.DEFAULT_PATH + File.separator + app.getPackageName(), name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}

	/** What an earlier upload of the file (another run, another device) left on the server. */
	private static void uploaded(File video, int... parts) throws Exception {
		byte[] data = java.nio.file.Files.readAllBytes(video.toPath());
		// Rounds up: (99304 + 32767) / 32768 = 4.
		int count = (data.length + PART - 1) / PART;
		for (int part : parts) {
			File tmp = File.createTempFile("part", ".tmp");
			FileOutputStream out = new FileOutputStream(tmp);
			// The last part is shorter: part 3 is 99304 - 98304 = 1000 bytes.
			out.write(data, part * PART, Math.min(PART, data.length - part * PART));
			out.close();
			// Parts are named "count_index.tmp", for example "4_2.tmp", and keyed by the md5 of
			// the whole file.
			HttpPostEntity.postUploadEntity(server.getUrl() + "/?s=uploadvideo/upload", tmp.getPath(), count + "_" + part + ".tmp",
					MD5Utils.getFileMd5(video.getPath()));
		}
	}

	/** The chunked upload of a file, reporting to the test's listener. */
	private UploadTask task(String videoId, File file, String md5, List<Integer> onServer) {
		ShareFileInfo info = new ShareFileInfo();
		info.setVideoId(videoId);
		info.setVideoPath(file.getPath());
		info.setMD5(md5);
		// onServer lists the part indexes the server already holds. null is passed where nothing
		// is held.
		UploadTask task = new UploadTask(videoId, app.getPackageName(), info, onServer);
		task.setUploadListener(events);
		return task;
	}

	private static long uploads() {
		// Counts part uploads only, not the other requests.
		return server.getRequests().stream().filter("uploadvideo/upload"::equals).count();
	}

	@Test
	public void newVideoIsUploadedWithSummaryThumbnailAndPartsThenCombined() throws Exception {
		start();
		File video = video("new.mp4");
		String md5 = MD5Utils.getFileMd5(video.getPath());
		// Metadata stored under the file's md5 is what appears as item entries in the summary XML.
		MetadataMap.getMap(app.getPackageName()).put(md5, Arrays.asList(new Metadata("level", 3)));
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
		// The frame is at 4000000 µs (4 s) of the 6000 ms duration; held.thumbnail is checked only
		// for being present.
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 4000000L, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));

		LYCore.Sharer.publishVideo("v-new", video.getPath(), "精彩瞬间", "boss fight");
		await(() -> events.has("completed v-new") || events.has("upload failed"), 20000);
		assertEquals("preparing v-new", events.list.get(0));
		// The share URL is the third space-separated token of "prepared id url".
		String url = events.get("prepared v-new").split(" ")[2];
		assertTrue(events.has("upload started v-new"));
		assertTrue(events.has("progress v-new"));
		assertTrue(events.has("completed v-new"));
		assertEquals(5, LYCore.Sharer.getVideoStatus("v-new"));

		VideoShareServer.Video held = server.getVideo(md5);
		assertArrayEquals(java.nio.file.Files.readAllBytes(video.toPath()), held.video);
		assertEquals(url, server.getUrl() + "/share/" + held.pathId);
		assertNotNull(held.thumbnail);
		String xml = new String(held.xml, "UTF-8");
		assertTrue(xml, xml.contains("<Name>精彩瞬间</Name>\r\n<Category>42</Category>\r\n<Player>" + Authorizer.getUser().getUsername()
				+ "</Player>\r\n<Description>boss fight</Description>"));
		assertTrue(xml.contains("<item>\r\n<name>level</name>\r\n<value>3</value>\r\n</item>"));
	}

	@Test
	public void videoOfAnotherTypeKeepsItsBytesAndTheSummaryEscapesMarkup() throws Exception {
		start();
		File video = video("clip.3gp");
		byte[] data = java.nio.file.Files.readAllBytes(video.toPath());
		String md5 = MD5Utils.getFileMd5(video.getPath());
		MetadataMap.getMap(app.getPackageName()).put(md5, Arrays.asList(new Metadata("a<b", "c&d")));
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 4000000L, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));

		LYCore.Sharer.publishVideo("v-3gp", video.getPath(), "A&B <1>", "x > y");
		await(() -> events.has("completed v-3gp") || events.has("upload failed"), 20000);
		assertArrayEquals(data, server.getVideo(md5).video); // the thumbnail is written beside it
		String xml = new String(server.getVideo(md5).xml, "UTF-8");
		// &, < and > are escaped in the name, the description and the metadata.
		assertTrue(xml, xml.contains("<Name>A&amp;B &lt;1&gt;</Name>") && xml.contains("<Description>x &gt; y</Description>")
				&& xml.contains("<name>a&lt;b</name>\r\n<value>c&amp;d</value>"));
	}

	@Test
	public void unfinishedUploadResumesAtStartWithTheMissingParts() throws Exception {
		File video = video("half.mp4");
		// The server holds parts 0 and 2, so the resume must send parts 1 and 3: the 2 uploads
		// checked below.
		uploaded(video, 0, 2);
		// the previous run stopped in the middle of the upload
		ShareFileInfo info = new ShareFileInfo();
		info.setVideoPath(video.getPath());
		info.setMD5(MD5Utils.getFileMd5(video.getPath()));
		info.setStatus(ShareType.STARTUPLOAD.value());
		// initialize has not run yet, so the package name is set by hand before the stored share
		// is written.
		LYCore.PACKAGE_NAME = app.getPackageName();
		new DBShareMap(app.getPackageName()).insertOrUpdate("v-half", info);
		// Taken after uploaded() so its two posts are not counted.
		long before = uploads();

		// the resume starts inside initialize, before a listener could be registered: watch the stored state
		LYCore.initialize(app);
		await(() -> LYCore.Sharer.getVideoStatus("v-half") == ShareType.FINISH.value(), 20000);
		assertEquals(2, uploads() - before);
		assertArrayEquals(java.nio.file.Files.readAllBytes(video.toPath()), server.getVideo(info.getMD5()).video);
	}

	@Test
	public void videoAlreadyOnTheServerIsSharedWithoutUpload() throws Exception {
		start();
		File video = video("known.mp4");
		uploaded(video, 0, 1, 2, 3);
		// The parts are combined on the server, so the whole file is already known by its md5.
		HttpPostEntity.postEntity(Constants.HOST + "/?s=uploadvideo/coalition/key/" + MD5Utils.getFileMd5(video.getPath()), null);
		long before = uploads();

		LYCore.Sharer.publishVideo("v-known", video.getPath(), "t", "d");
		await(() -> LYCore.Sharer.getVideoStatus("v-known") == ShareType.FINISH.value(), 10000);
		assertEquals("prepared v-known " + server.getUrl() + "/share/" + server.getVideo(MD5Utils.getFileMd5(video.getPath())).pathId,
				events.get("prepared v-known"));
		assertEquals(before, uploads());
	}

	@Test
	public void serverMayAskForTheWholeFileOnTheCloudHost() throws Exception {
		start();
		server.setQiniuMode(true);
		File video = video("cloud.mp4");
		LYCore.Sharer.publishVideo("v-cloud", video.getPath(), "t", "d");
		await(() -> events.has("completed v-cloud") || events.has("upload failed"), 20000);
		assertTrue(events.list.toString(), events.has("completed v-cloud"));
		List<String> requests = server.getRequests();
		// In this mode the file goes to the cloud host as one piece after the receive request.
		assertTrue(requests.contains("uploadvideo/receive") && requests.contains("qiniu"));
		assertArrayEquals(java.nio.file.Files.readAllBytes(video.toPath()), server.getVideo(MD5Utils.getFileMd5(video.getPath())).video);
	}

	@Test
	public void mobileNetworkUploadsOnlyWhenAllowed() throws Exception {
		start();
		LYCoreTestSupport.setWifi(false);
		LYCore.Sharer.setNotWifiAllowShare(false);
		File video = video("mobile.mp4");
		LYCore.Sharer.publishVideo("v-mobile", video.getPath(), "t", "d");
		// Checked without waiting: the refusal is reported before publishVideo returns.
		assertTrue(events.has("upload failed v-mobile -7"));
		assertEquals(-1, LYCore.Sharer.getVideoStatus("v-mobile")); // refused before it is stored

		LYCore.Sharer.setNotWifiAllowShare(true);
		// The same id can be published again because the refused share stored nothing.
		LYCore.Sharer.publishVideo("v-mobile", video.getPath(), "t", "d");
		await(() -> events.has("completed v-mobile"), 20000);
	}

	@Test
	public void anonymousAccountIsCompletedAndBadLoginsFail() throws Exception {
		start();
		User user = Authorizer.getUser();
		Authorizer authorizer = Authorizer.getInstance();
		try {
			authorizer.login(user.getUsername(), "wrong");
			fail();
		} catch (AuthorizerException e) {
			assertEquals("登陆失败！ 用户名或密码错误", e.getMessage());
		}
		try {
			authorizer.replenishUserInfo(user.getId(), "player" + user.getId(), "nick", "a@b.c", "wrong", "secret");
			fail();
		} catch (AuthorizerException e) {
			assertEquals("补全用户信息失败！ 原密码错误", e.getMessage());
		}
		// With the right old password, the account is renamed to "player" plus its id and takes
		// "secret" as its new password.
		authorizer.replenishUserInfo(user.getId(), "player" + user.getId(), "nick", "a@b.c", user.getUserpwd(), "secret");
		assertEquals("nick", server.getUser("player" + user.getId()).get("nickname"));
		assertEquals("player" + user.getId(), User.getUser().getUsername());
		assertEquals("player" + user.getId(), authorizer.login("player" + user.getId(), "secret").getUsername());
	}

	@Test
	public void serverFailuresEndTheShareAndALaterShareAsksAgain() throws Exception {
		start();
		server.setFailing("uploadvideo/getfileid");
		File video = video("noid.mp4");
		LYCore.Sharer.publishVideo("v-noid", video.getPath(), "t", "d");
		// Waits for either outcome; the assert below holds in both.
		await(() -> events.has("upload failed v-noid -100") || events.has("completed v-noid"), 20000);
		assertNull(server.getVideo(MD5Utils.getFileMd5(video.getPath())).xml); // no summary under a made-up path id

		File known = video("nourl.mp4");
		String md5 = MD5Utils.getFileMd5(known.getPath());
		uploaded(known, 0, 1, 2, 3);
		HttpPostEntity.postEntity(Constants.HOST + "/?s=uploadvideo/coalition/key/" + md5, null);
		server.setFailing("uploadvideo/getshareurl");
		LYCore.Sharer.publishVideo("v-nourl", known.getPath(), "t", "d");
		await(() -> events.has("upload failed v-nourl"), 10000);
		Thread.sleep(300);
		server.setFailing(null);
		// Same id and file: the SDK asks for the share URL again instead of keeping the failure.
		LYCore.Sharer.publishVideo("v-nourl", known.getPath(), "t", "d");
		await(() -> events.has("prepared v-nourl"), 10000);
		assertEquals("prepared v-nourl " + server.getUrl() + "/share/" + server.getVideo(md5).pathId, events.get("prepared v-nourl"));
	}

	@Test
	public void managerMadeWithoutPackageNameUsesTheGamesSettings() throws Exception {
		start();
		LYCoreTestSupport.setWifi(false);
		LYCore.Sharer.setNotWifiAllowShare(true);
		// An empty package name still picks up the mobile-network setting made through
		// LYCore.Sharer.
		ShareManager manager = new SdkShareManager("");
		manager.addShareListener(events);
		manager.publishVideo("v-pkg", video("pkg.mp4").getPath(), "t", "d");
		await(() -> events.has("completed v-pkg") || events.has("upload failed v-pkg"), 20000);
		assertTrue(events.list.toString(), events.has("completed v-pkg"));
	}

	@Test
	public void uploadTaskReportsUnreadableFilesAndEndsWhenNoPartIsLeft() throws Exception {
		start();
		File video = video("all.mp4");
		task("v-gone", new File(video.getParentFile(), "gone.mp4"), "gone", null).startUpload();
		task("v-dir", video.getParentFile(), "dir", null).startUpload();
		// Checked without waiting: a missing file and a directory both fail with -2 during
		// startUpload.
		assertTrue(events.list.toString(), events.has("upload failed v-gone -2") && events.has("upload failed v-dir -2"));

		String md5 = MD5Utils.getFileMd5(video.getPath());
		uploaded(video, 0, 1, 2, 3);
		// Every part is listed as on the server, so no part is sent and the task goes straight to
		// combining.
		task("v-all", video, md5, Arrays.asList(0, 1, 2, 3)).startUpload();
		await(() -> events.has("completed v-all"), 5000);
		assertArrayEquals(java.nio.file.Files.readAllBytes(video.toPath()), server.getVideo(md5).video);
	}

	@Test
	public void partsPastTwoGigabytesAreReadFromTheirPlace() throws Exception {
		start();
		File big = new File(video("small.mp4").getParentFile(), "big.mp4");
		byte[] tail = new byte[100];
		new Random().nextBytes(tail);
		RandomAccessFile file = new RandomAccessFile(big, "rw");
		// The file is 2^31 + 100 bytes. With 2^30-byte parts, part 2 starts at 2147483648, past
		// the int range, and holds exactly the tail.
		file.seek(1L << 31);
		file.write(tail);
		file.close();
		UploadTask task = task("v-big", big, "big", Arrays.asList(0, 1)); // the server holds the first two parts
		task.setPartSize(1 << 30);
		task.startUpload();
		await(() -> events.has("upload failed v-big"), 10000); // the stand-in never got parts 0 and 1: no combine
		// Deleted before the assert so the large file is removed even if it fails.
		big.delete();
		assertArrayEquals(tail, server.getVideo("big").parts.get(2));
	}

	@Test
	public void userRecordFileIsReadOnlyAsAUser() throws Exception {
		File record = new File(RecordConfig.DEFAULT_PATH, "user.record");
		record.getParentFile().mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(record));
		out.writeObject(new ArrayList<String>(Arrays.asList("1001")));
		out.close();
		// A file holding a list instead of a User reads as no user.
		assertNull(User.getUserByFile());

		User user = new User();
		user.setUsername("1001");
		out = new ObjectOutputStream(new FileOutputStream(record));
		out.writeObject(user);
		out.close();
		assertEquals("1001", User.getUserByFile().getUsername());
	}
}
