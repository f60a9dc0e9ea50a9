package com.syvaria.crashreport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.syvaria.util.FileUtils2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    private static final long DAY = 24 * 3600 * 1000L;
    private EventReporter earlier;

    // The reporter is a process-wide single instance, made at the application's start or by an
    // earlier test class: it is set aside so that create() builds one here, and put back afterwards.
    // Its start events are written first, and today's file it wrote is taken away, so that the
    // test's write is the day's first.
    @Before
    public void setAsideEarlierReporter() throws Exception {
        earlier = EventReporter.getInstance();
        ReflectionHelpers.setStaticField(EventReporter.class, "instance", null);
        if (earlier != null) {
            CountDownLatch written = new CountDownLatch(1);
            earlier.handler.post(written::countDown);
            assertTrue(written.await(20, TimeUnit.SECONDS));
            Application app = RuntimeEnvironment.getApplication();
            new File(FileUtils2.toFilePath(app, "context-proc://.events/events." + earlier.getDayStart())).delete();
        }
    }

    @After
    public void restoreEarlierReporter() {
        ReflectionHelpers.setStaticField(EventReporter.class, "instance", earlier);
    }

    @Test
    public void newDayDropsFilesOlderThanThreeDaysAndUploadPostsEventsGzipped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final BlockingQueue<byte[]> bodies = new LinkedBlockingQueue<byte[]>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/events", exchange -> {
            bodies.add(readAll(exchange.getRequestBody()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            EventReporter reporter = EventReporter.create(app, "app",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/events", "channel", null,
                    EventReport.EventReportPolicy.REPORT_ALWAYS);
            long today = reporter.getDayStart();
            File dir = new File(FileUtils2.toFilePath(app, "context-proc://.events/"));
            dir.mkdirs();
            File expired = write(new File(dir, "events." + (today - 4 * DAY)), "expired {}\n");
            File recent = write(new File(dir, "events." + (today - DAY)), "recent {}\n");

            new EventWriteTask(reporter, "home", null, "ui_start").run();
            assertFalse(expired.exists());
            assertTrue(recent.exists());

            reporter.uploadTask.run();
            byte[] body = bodies.poll(20, TimeUnit.SECONDS);
            String raw = new String(body, "ISO-8859-1");
            assertTrue(raw.contains("name=\"events\"") && raw.contains("Content-Encoding: gzip"));
            int start = raw.indexOf("\u001f\u008b");
            String events = new String(readAll(new GZIPInputStream(
                    new ByteArrayInputStream(body, start, body.length - start))), "UTF-8");
            assertTrue(events.contains("recent {}") && events.contains("ui_start {\"value\":\"home\""));
            assertFalse(events.contains("expired"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aReportIsBuiltWithoutThePhoneStatePermission() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        String report = DiagnosticReport.buildReport(app, DiagnosticReport.ReportType.EVENTS, "app", "1",
                DiagnosticReport.DetailLevel.FULL, null, "events");
        assertTrue(report.contains("_phoneType=") && report.endsWith("events"));
    }

    private static File write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
