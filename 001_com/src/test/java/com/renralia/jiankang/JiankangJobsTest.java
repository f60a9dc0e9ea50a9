package com.renralia.jiankang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renralia.haolauncher.R;
import com.renralia.jiankang.zXing.CaptureActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class JiankangJobsTest {

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Clicks a row and starts the screen it asked for. */
    private static <T extends Activity> T open(Activity from, ListView list, int position, Class<T> expected) {
        row(list, position).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void homeListsFiveTopicsEachOpeningItsScreen() {
        JiankangActivity home = Robolectric.setupActivity(JiankangActivity.class);
        ListView list = home.findViewById(R.id.list_item_library);
        Class<?>[] screens = { HouseholdRemedyActivity.class, CommonDiseaseActivity.class,
                ChildRearingActivity.class, LaboratoryAssistantActivity.class, FirstAidActivity.class };
        assertEquals(5, list.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            row(list, i).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals("家庭药箱", ((TextView) row(list, 0).findViewById(R.id.library_name)).getText().toString());
    }

    @Test
    public void commonDiseaseOpensItsDetail() {
        CommonDiseaseActivity list = Robolectric.setupActivity(CommonDiseaseActivity.class);
        Activity detail = open(list, list.findViewById(R.id.list_item_library), 1, CommonDiseaseDetailCommonActivity.class);
        assertEquals("高血压", text(detail, R.id.detail_name));
        assertEquals(HealthData.getCommonDiseaseDetail("高血压"), text(detail, R.id.detail_describe));
    }

    @Test
    public void firstAidDetailHidesTheSectionItLacks() {
        FirstAidActivity list = Robolectric.setupActivity(FirstAidActivity.class);
        Activity detail = open(list, list.findViewById(R.id.list_item_first_aid), 1, FirstAidDetailCommonActivity.class);
        assertEquals("中暑", text(detail, R.id.first_aid_name));
        assertTrue(text(detail, R.id.first_aid_method_content).startsWith("将患者移到阴凉"));
        assertEquals(View.GONE, detail.findViewById(R.id.first_aid_prohibit_content).getVisibility());
    }

    @Test
    public void childRearingTopicOpensItemsAndTheItemItsLines() {
        ChildRearingActivity topics = Robolectric.setupActivity(ChildRearingActivity.class);
        ListView list = topics.findViewById(R.id.list_item_library);
        list.performItemClick(row(list, 1), 1, 1);
        Intent next = shadowOf(topics).getNextStartedActivity();
        ChildRearingCommonSecondActivity items = Robolectric.buildActivity(ChildRearingCommonSecondActivity.class, next).setup().get();
        assertEquals("婴儿喂养", text(items, R.id.title_name));
        Activity detail = open(items, items.findViewById(R.id.list_items), 0, ChildRearingCommonDetailActivity.class);
        String name = text(detail, R.id.detail_name);
        assertTrue(name.equals("母乳喂养") || name.equals("添加辅食"));
        assertEquals(3, text(detail, R.id.detail_describe).split("\n").length);
        assertTrue(!text(detail, R.id.detail_describe).contains(name + ":"));
    }

    @Test
    public void labCategoryTestDetailAndSearchAndFavourite() throws Exception {
        LaboratoryAssistantActivity lab = Robolectric.setupActivity(LaboratoryAssistantActivity.class);
        LaboratoryAssistantSubCommonActivity sub = open(lab, LaboratoryAssistantActivity.listView, 0,
                LaboratoryAssistantSubCommonActivity.class);
        Activity detail = open(sub, sub.findViewById(R.id.list_items), 1, LaboratoryAssistantCommonDetailActivity.class);
        assertEquals("血红蛋白", text(detail, R.id.detail_name));
        assertTrue(text(detail, R.id.detail_describe).contains("110-150g/L"));

        LaboratoryAssistantActivity.searchInput.performClick();
        assertEquals(View.VISIBLE, LaboratoryAssistantActivity.searchButton.getVisibility());
        LaboratoryAssistantActivity.searchInput.setText("转氨酶");
        LaboratoryAssistantActivity.searchButton.performClick();
        await(() -> LaboratoryAssistantActivity.listView.getAdapter() instanceof SearchHighlightAdapter);
        assertEquals(1, LaboratoryAssistantActivity.listView.getAdapter().getCount());
        open(lab, LaboratoryAssistantActivity.listView, 0, LaboratoryAssistantCommonDetailActivity.class);

        FavoriteActivity favourites = Robolectric.setupActivity(FavoriteActivity.class);
        ListView saved = favourites.findViewById(R.id.list_items);
        assertTrue(HealthData.getSelectNames().contains("谷丙转氨酶"));
        assertEquals(HealthData.getSelectNames().size(), saved.getAdapter().getCount());
        open(favourites, saved, HealthData.getSelectNames().indexOf("血常规"), LaboratoryAssistantSubCommonActivity.class);
    }

    @Test
    public void drugSearchFindsLocalAndServerDetailsAndRefusesAnEmptyField() throws Exception {
        File data = Files.createTempDirectory("drugs").toFile();
        new File(data, "drugs").mkdirs();
        Files.write(new File(data, "drugs/drugs.txt").toPath(), ("1\t阿司匹林片\t甲药厂\tx\tx\tx\tx\tx\tx\tx\n"
                + "2\t阿司匹林泡腾片\t乙药厂\t解热镇痛\t一次一片\t\t饭后服\t胃部不适\t泡腾片\t0.5g\n")
                .getBytes(StandardCharsets.UTF_8));
        HttpServer server = ReplacementServer.start(0, data);
        try {
            DrugQuery.SERVER = "http://127.0.0.1:" + server.getAddress().getPort() + "/drugs/";
            HouseholdRemedyActivity remedy = Robolectric.setupActivity(HouseholdRemedyActivity.class);
            HouseholdRemedyActivity.searchInput.performClick();
            shadowOf(remedy).setCurrentFocus(HouseholdRemedyActivity.searchInput);
            HouseholdRemedyActivity.searchButton.performClick();
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(HouseholdRemedyActivity.resultListView.getAdapter());
            assertEquals(View.GONE, HouseholdRemedyActivity.noResultText.getVisibility());

            HouseholdRemedyActivity.searchInput.setText("阿司匹林");
            HouseholdRemedyActivity.searchButton.performClick();
            await(() -> HouseholdRemedyActivity.resultListView.getAdapter() != null);
            ListView results = HouseholdRemedyActivity.resultListView;
            assertEquals(2, results.getAdapter().getCount());
            row(results, 0).performClick();
            Intent local = shadowOf(remedy).getNextStartedActivity();
            assertEquals("解热镇痛，抗血小板聚集。", local.getStringExtra("gongnengContent"));
            assertEquals("肠溶片\n25mg×100片", local.getStringExtra("attributeUnitContent"));
            row(results, 1).performClick();
            Intent remote = shadowOf(remedy).getNextStartedActivity();
            assertEquals("乙药厂", remote.getStringExtra("companyName"));
            assertEquals("泡腾片\n0.5g", remote.getStringExtra("attributeUnitContent"));
            DrugSearchDetail detail = Robolectric.buildActivity(DrugSearchDetail.class, remote).setup().get();
            assertEquals("解热镇痛", text(detail, R.id.gongneng_zhuzhi_content));
            assertEquals(View.GONE, detail.findViewById(R.id.contraindication_title_linear).getVisibility());

            HouseholdRemedyActivity.searchInput.setText("不存在的药");
            HouseholdRemedyActivity.searchButton.performClick();
            await(() -> HouseholdRemedyActivity.noResultText.getVisibility() == View.VISIBLE);
            assertEquals("没有找到该药品", HouseholdRemedyActivity.noResultText.getText().toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aDrugWhoseDetailCannotBeFetchedOpensNothingAndDoesNotFreeze() throws Exception {
        File data = Files.createTempDirectory("drugs").toFile();
        new File(data, "drugs").mkdirs();
        Files.write(new File(data, "drugs/drugs.txt").toPath(),
                "2\t阿司匹林泡腾片\t乙药厂\tx\tx\tx\tx\tx\tx\tx\n".getBytes(StandardCharsets.UTF_8));
        HttpServer server = ReplacementServer.start(0, data);
        DrugQuery.SERVER = "http://127.0.0.1:" + server.getAddress().getPort() + "/drugs/";
        HouseholdRemedyActivity remedy = Robolectric.setupActivity(HouseholdRemedyActivity.class);
        HouseholdRemedyActivity.searchInput.setText("泡腾片");
        HouseholdRemedyActivity.searchButton.performClick();
        await(() -> HouseholdRemedyActivity.resultListView.getAdapter() != null);
        server.stop(0);
        // A click that still waits after 10 s is a freeze: the wait is then let go, so the case fails.
        Thread release = new Thread(() -> {
            try {
                Thread.sleep(10000);
                DrugListAdapter.fetched = true;
            } catch (InterruptedException e) {
                // the click returned in time
            }
        });
        release.start();
        row(HouseholdRemedyActivity.resultListView, 0).performClick();
        release.interrupt();
        assertNull(shadowOf(remedy).getNextStartedActivity());
    }

    @Test
    public void scanDecodesTheCameraFrameIntoTheSearchField() throws Exception {
        HouseholdRemedyActivity remedy = Robolectric.setupActivity(HouseholdRemedyActivity.class);
        remedy.findViewById(R.id.action_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent scan = shadowOf(remedy).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();

        int size = 200;
        BitMatrix code = new QRCodeWriter().encode("6901234567892", BarcodeFormat.QR_CODE, size, size);
        byte[] frame = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                frame[y * size + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(size, size);
        camera.setParameters(parameters);
        capture.onPreviewFrame(frame, camera);
        assertEquals("6901234567892", HouseholdRemedyActivity.searchInput.getText().toString());
        assertTrue(capture.isFinishing());
    }
}
