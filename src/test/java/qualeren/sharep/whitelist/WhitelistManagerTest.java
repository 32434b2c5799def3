package qualeren.sharep.whitelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.qualeren.sdk.FileUtils2;
import net.qualeren.sdk.SharePlusFixture;

@RunWith(RobolectricTestRunner.class)
public class WhitelistManagerTest {
    private SharePlusFixture fixture;
    private Application app;

    @Before
    public void setUp() throws Exception {
        fixture = new SharePlusFixture();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    private File cached(String name) {
        // The cache files the manager reads back, under the shareplus folder.
        return new File(FileUtils2.getCacheFilePath(app, "shareplus/" + name));
    }

    private void download(String whitelist) throws Exception {
        fixture.server.whitelist = whitelist;
        WhitelistManager.updateWhitelist(app);
        // The download finishes in the background; this waits for it before the checks.
        SharePlusFixture.finishDownloads();
        // The temporary file never stays after a download, whether it was kept or dropped.
        assertFalse(cached("whitelist.tmp.json").exists());
    }

    @Test
    public void theDownloadedListsLandWhereTheyAreRead() throws Exception {
        // Nothing is cached yet, so no device is supported.
        assertFalse(new WhitelistManager(app).isSupported());
        fixture.server.cpumark = "{\"cpu\":[{\"name\":\"robolectric\",\"mark\":1000}]}";
        WhitelistManager.updateCpumark(app);
        download(SharePlusFixture.SUPPORTED);
        assertTrue(fixture.server.requests.get(0).startsWith("http://update.service.example/api/2/apps/com.lorvozo?format="));
        assertTrue(new WhitelistManager(app).isSupported());
        assertTrue(cached("cpumark.json").length() > 0);
    }

    @Test
    public void anIgnoredModelIsRefusedThoughListed() throws Exception {
        // The ignore entry differs in case from the listed model and still refuses it.
        download("{\"device\":[{\"product_model\":\"robolectric\"}],\"ignores\":[{\"product_model\":\"Robolectric\"}]}");
        assertFalse(new WhitelistManager(app).isSupported());
    }

    @Test
    public void aListThatIsNotJsonOrNotServedIsDropped() throws Exception {
        download("<html>busy</html>");
        assertFalse(cached("whitelist.json").exists());
        download(null);
        assertFalse(cached("whitelist.json").exists());
        // One request per download: a failed list is not fetched again.
        assertEquals(2, fixture.server.requests.size());
    }
}
