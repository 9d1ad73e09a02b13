/*
 * Checks that an ad config loaded for a slot from the local test backend feeds the section loader,
 * which turns the config's resource map into the ordered sections of that slot. The sections
 * helper runs the two asynchronous loads one after the other and waits on each result box. It
 * leaves the config in a field, so the test can assert on links and flags after the sections come
 * back.
 */
package com.valvotix.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvotix.sdk.TestServer;
import com.valvotix.sdk.ad.model.AdConfig;
import com.valvotix.sdk.widget.model.Section;
import com.valvotix.sdk.widget.model.SectionLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    /**
     * Overwritten by every sections call, so after the second call it holds the config of the most
     * recently loaded slot.
     */
    private AdConfig config;

    private List<Section> sections(int slot) {
        AtomicReference<AdConfig> box = new AtomicReference<>();
        // The callback only stores the config in the box, and TestServer.await waits for it before
        // the section loader is built from that config.
        new AdLoader(RuntimeEnvironment.getApplication(), "p1", new AdRequestParams.Slot(slot, 1)).load(box::set);
        config = TestServer.await(box);
        AtomicReference<List<Section>> sections = new AtomicReference<>();
        // The slot number is passed again as a string to pick that slot's sections out of the
        // config's resource map.
        new SectionLoader(config.getResourceMap(), String.valueOf(slot)).setCallback(sections::set).load();
        return TestServer.await(sections);
    }

    @Test
    public void loadsTheSectionsOfASlot() throws Exception {
        BackendServer server = TestServer.start();
        List<Section> home = sections(110);
        StringBuilder types = new StringBuilder();
        for (Section section : home) {
            types.append(section.getType()).append(' ');
        }
        // The trailing space comes from the loop, which appends one after every type.
        assertEquals("1 12 2 9 3 5 7 4 ", types.toString());
        assertTrue(config.needReplaceOid());
        assertTrue(config.getLinks().getPrimaryUrl().startsWith(server.url() + "/ad/hit?kind=primary&placement=p1"));
        assertTrue(home.get(3).getResourceKey().contains("installNowBtn"));
        assertTrue(home.get(3).getItems().get(0).getConfig().getClickUrl().startsWith(server.url() + "/ad/click"));
        assertTrue(home.get(2).getMoreLink().endsWith("id=210"));
        // Slot 210 is the target of the more link checked just above; loading it also replaces the
        // config field.
        assertEquals(5, sections(210).get(0).getItems().size());
        server.stop();
    }
}
