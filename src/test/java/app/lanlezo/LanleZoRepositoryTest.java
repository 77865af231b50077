package app.lanlezo;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.launch;
import static com.dorratro.app.AppTestSupport.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.miribex.tada.material.LanleZoMainGroup;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.bean.story.StoryItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import achievement.LanleZoManager;
import backend.BackendServer;

/**
 * The catalogue through the app's own code (LanleZoManager -> LanleZoRepository -> MaterialApi ->
 * EncryptedRequester) against the backend stand-in on the config asset's address.
 */
@RunWith(RobolectricTestRunner.class)
public class LanleZoRepositoryTest {

    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = startBackend();
        JsonCache.getInstance().cache.clear();
        launch();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void mainGroupsAreFetchedDecryptedAndParsed() {
        AtomicReference<List<LanleZoMainGroup>> groups = new AtomicReference<>();
        LanleZoManager.getInstance().loadGroupsFromServer(groups::set);
        waitFor(groups);

        List<String> names = new ArrayList<>();
        for (LanleZoMainGroup group : groups.get()) {
            names.add(group.groupName);
        }
        // RecommendGroupInjector puts its own "Recommend" second
        assertEquals("[Daily, Recommend, Animals, Gems, The Lighthouse]", names.toString());
        // In the asserted order [Daily, Recommend, Animals, Gems, The Lighthouse], index 3 is Gems
        // and index 4, used below, is The Lighthouse.
        LanleZoMainGroup gems = groups.get().get(3);
        assertEquals(6, gems.materialInfoDOList.size());
        for (MaterialInfo info : gems.materialInfoDOList) {
            assertEquals(3, info.unlockType);
            assertTrue(info.unlockNumber > 0);
        }
        StoryItem story = LanleZoManager.getInstance().buildGroup(groups.get().get(4));
        assertEquals(2, story.getStoryPages().size());
        assertEquals("The keeper climbs the tower and lights the lamp.", story.getIntroduction());
        assertTrue(backend.catalogueRequests().toString().contains("\"appGroupId\":225"));
    }

    @Test
    public void dailyMaterialsAreOnePageOfGroup234() {
        AtomicReference<List<MaterialInfo>> daily = new AtomicReference<>();
        LanleZoManager.getInstance().loadDailyMaterials(daily::set);
        waitFor(daily);

        assertEquals(7, daily.get().size());
        assertEquals(2001, daily.get().get(0).id);
        assertEquals("packs/stripes/data.zip", daily.get().get(0).sourceUrl);
        String request = null;
        // The loop overwrites request on each match, so the last getMainGroupMaterial request is
        // the one checked.
        for (String r : backend.catalogueRequests()) {
            if (r.startsWith("getMainGroupMaterial")) {
                request = r;
            }
        }
        assertNotNull(request);
        assertTrue(request, request.contains("\"appGroupId\":225") && request.contains("\"groupId\":234")
                && request.contains("\"pageNum\":1") && request.contains("\"pageSize\":1000"));
    }

    @Test
    public void collectedMaterialsShortOfAFullPageAreSavedAsPageOne() throws Exception {
        LanleZoManager manager = LanleZoManager.getInstance();
        // getInstance() hands every caller the same manager. Collection is therefore switched on
        // only around saveMaterialPages and off again, and both material lists are emptied first.
        manager.collectEnabled = true;
        manager.matchedMaterials.clear();
        manager.otherMaterials.clear();
        for (int id = 1; id <= 3; id++) {
            MaterialInfo info = new MaterialInfo();
            info.id = id;
            manager.otherMaterials.add(info);
        }
        manager.saveMaterialPages();
        manager.collectEnabled = false;

        // With localCategoryId 7, for example, the file key is "all_Local_7_-1_1", whose last part
        // is page 1.
        String path = JsonCache.getInstance().getJsonPath(manager.localCategoryId, "all_Local_" + manager.localCategoryId + "_-1_1");
        String json = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        // Reads the saved JSON back through the repository's own parser; all three stored
        // materials must come back.
        List<MaterialInfo> page = LanleZoRepository.getInstance().parseMaterials(null, false, 1, 8, json, "saved page", null);

        assertNotNull(page);
        assertEquals(3, page.size());
    }

    /**
     * Polls every 20 ms for up to 10 s, running due main-looper tasks each round. A callback that
     * never comes, or one that passes null, fails the final assertion.
     */
    private static void waitFor(AtomicReference<?> result) {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turning an interrupt into an AssertionError fails the test instead of letting it
                // continue with no answer.
                throw new AssertionError(e);
            }
        }
        assertNotNull("no answer within 10 s", result.get());
    }
}
