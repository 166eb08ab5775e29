package com.brivanix.kuaiya.web.ui.message.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DmMessageJsonTest {

    @Test
    public void roundTripKeepsTheMessageAndWritesSuccessAsZero() throws Exception {
        DmMessage sent = new DmMessage(1, "hello", 1234L, true);
        JSONObject json = sent.toJson();
        assertEquals(0, json.getInt("send_success"));
        assertEquals("hello", json.getString("content"));
        DmMessage back = DmMessage.Companion.fromJson(json);
        assertEquals(sent, back);
        assertTrue(back.getMSendSuccess());
        assertTrue(back.isOutgoing());
    }

    @Test
    public void missingFieldsGiveAFailedIncomingMessage() throws Exception {
        DmMessage m = DmMessage.Companion.fromJson(new JSONObject().put("content", "x"));
        assertEquals(2, m.getMFrom());
        assertTrue(m.isIncoming());
        assertFalse(m.getMSendSuccess());
    }
}
