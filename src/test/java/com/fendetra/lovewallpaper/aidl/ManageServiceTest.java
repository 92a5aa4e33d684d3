/*
 * Tests the download service through its binder. A local server's gate holds back the second half
 * of a 100000-byte body, keeping a download in progress until the test opens it. Every DOWNLOAD
 * broadcast is recorded, and reported and progressed search that record for a state change or a
 * full-length progress report; tests poll them with Host.waitFor.
 */
package com.fendetra.lovewallpaper.aidl;

import static org.junit.Assert.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fendetra.lovewallpaper.Host;
import com.fendetra.lovewallpaper.app.ManageService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12 (and the service side of job 10): the download service reached through its binder. */
@RunWith(RobolectricTestRunner.class)
public class ManageServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Intent> broadcasts = new ArrayList<>();
    private final byte[] body = new byte[100000];
    /**
     * Stays closed until a test counts down, so a download stalls after 50000 bytes.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    private HttpServer server;
    private String url;
    private File file;

    @Before
    public void serve() throws Exception {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.fendetra.lovewallpaper.DOWNLOAD"));
        // Seeded random bytes make the final file comparison meaningful and repeatable.
        new java.util.Random(1).nextBytes(body);
        server = Host.serve(0, body, gate);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/wallpaper/7.apk";
        file = new File(context.getCacheDir(), "download/7.apk");
    }

    @After
    public void stop() {
        // Releases any handler still waiting on the gate before the server stops.
        gate.countDown();
        server.stop(0);
    }

    private boolean reported(int state) {
        for (Intent intent : broadcasts)
            if (intent.getIntExtra("_state", -1) == state && intent.getLongExtra("_progress", 0) == -1)
                return true;
        return false;
    }

    private boolean progressed() {
        for (Intent intent : broadcasts)
            if (intent.getLongExtra("_progress", -1) > 0 && intent.getLongExtra("_file_lenght", 0) == body.length)
                return true;
        return false;
    }

    private int add(ManageInterface manage, String id, String address) throws Exception {
        return manage.addTask(id, "Wall", address, file.getPath(), "thumb", "author", "preview", null, 0);
    }

    @Test
    public void addTaskDownloadsWithProgressAndTogglesPauseAndResume() throws Exception {
        ManageInterface manage = ManageStub.asInterface(Host.startManageService().onBind(null));
        assertTrue(manage.isRunning());
        // A new id returns 0 and starts downloading, and progress arrives while the gate holds the
        // rest; getTaskState takes the int 7 for the string id "7".
        assertEquals(0, add(manage, "7", url));
        Host.waitFor(this::progressed);
        assertEquals(2, manage.getTaskState(7));

        // Adding the same id again returns 1 and leads to a state-1 report; opening the gate lets
        // the stalled request finish.
        assertEquals(1, add(manage, "7", url));
        gate.countDown();
        Host.waitFor(() -> reported(1));
        assertEquals(1, manage.getTaskState(7));

        // A third add also returns 1, and the download runs to state 4 with the whole body on
        // disk.
        assertEquals(1, add(manage, "7", url));
        Host.waitFor(() -> reported(4));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void proxyCarriesCallsAndAFailedTaskIsForgotten() throws Exception {
        // ManageProxy wraps the binder directly rather than going through asInterface.
        ManageInterface manage = new ManageProxy(Host.startManageService().onBind(null));
        assertTrue(manage.isRunning());
        // The missing path answers 404, state 5 is reported, and the id then reads state 0.
        assertEquals(0, add(manage, "8", url.replace("7.apk", "missing.apk")));
        Host.waitFor(() -> reported(5));
        assertEquals(0, manage.getTaskState(8));
    }

    @Test
    public void tasksAreRestoredFromTheStoreOnANewStart() throws Exception {
        ManageInterface manage = ManageStub.asInterface(Host.startManageService().onBind(null));
        add(manage, "7", url);
        add(manage, "7", url);
        // A cancel for a new id posts it cancelled: nothing is stored or downloaded.
        assertEquals(3, manage.addTask("9", "Wall", url, file.getPath(), "thumb", "author", "preview", null, 3));
        gate.countDown();
        Host.waitFor(() -> reported(1));

        // A second startManageService builds a new service, which must reload id 7 as paused and
        // know nothing of id 9; adding 7 again resumes it to completion.
        ManageInterface restarted = ManageStub.asInterface(Host.startManageService().onBind(null));
        assertEquals(1, restarted.getTaskState(7));
        assertEquals(0, restarted.getTaskState(9));
        assertEquals(1, add(restarted, "7", url));
        Host.waitFor(() -> reported(4));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }
}
