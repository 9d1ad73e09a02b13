/*
 * Checks that SectionLoader keeps only resources whose slot matches the one asked for, orders them
 * by sort, and replaces a section's resourceKey with the content of the resource it names.
 */
package com.valvotix.sdk.widget.model;

import static org.junit.Assert.assertEquals;

import com.valvotix.sdk.TestServer;
import com.valvotix.sdk.ad.model.AdConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SectionLoaderTest {

    @Test
    public void buildsTheSlotsSectionsBySort() throws Exception {
        // The unquoted keys and single quotes are accepted by the lenient org.json parser.
        AdConfig config = new AdConfig(new JSONObject("{resources:{"
                + "texts:{content:{doneBtn:'Done'}},"
                + "b:{slot:'110',sort:2,content:{type:3,resourceKey:'texts',items:[{id:'x',name:'X',goText:'Go',sort:4}]}},"
                + "a:{slot:'110',sort:1,content:{type:7,uiType:'10'}},"
                + "c:{slot:'210',sort:0,content:{type:4}}}}"));
        AtomicReference<List<Section>> box = new AtomicReference<>();
        new SectionLoader(config.getResourceMap(), "110").setCallback(box::set).load();
        // The callback stores the list in the reference, and the test waits on it before
        // asserting.
        List<Section> sections = TestServer.await(box);
        assertEquals(2, sections.size());
        assertEquals(7, sections.get(0).getType());
        // Resource a has no resourceKey and gives "". For b, "texts" turns into that resource's
        // content written out as JSON, and c drops out because its slot is 210.
        assertEquals("", sections.get(0).getResourceKey());
        Section card = sections.get(1);
        assertEquals("{\"doneBtn\":\"Done\"}", card.getResourceKey());
        Section.SectionItem item = card.getItems().get(0);
        assertEquals("X", item.getItemTitle());
        assertEquals(4, item.getConfig().getSort());
        assertEquals("Go", new JSONObject(item.getConfig().getRawJson()).getString("goText"));
    }
}
