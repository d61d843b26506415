/*
 * Checks how XmppMessage.buildFrom sorts raw message bodies. JSON with a cmd gives a
 * JsonXmppMessage, a bare number gives an OldVersionTransactionMessage, and other text or JSON
 * without a cmd gives null. A notify without a tid throws. The refused and unknown bodies are then
 * passed to XmppMessageResolver.handlerMessage, which must return without throwing.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.elderen.client.message.JsonXmppMessage;
import org.elderen.client.message.OldVersionTransactionMessage;
import org.elderen.client.message.XmppMessage;
import org.elderen.client.message.XmppMessageResolver;
import org.junit.Test;

public class XmppMessageTest extends AppTestBase {

	@Test
	public void buildFromTellsJsonOldNumberAndAnythingElse() throws Exception {
		assertTrue(XmppMessage.buildFrom("{\"cmd\":\"notify\",\"data\":{\"tid\":1001}}") instanceof JsonXmppMessage);
		// A cmd other than notify still gives the JSON form, even with no data at all.
		assertTrue(XmppMessage.buildFrom("{\"cmd\":\"warning\"}") instanceof JsonXmppMessage);
		assertTrue(XmppMessage.buildFrom("1001") instanceof OldVersionTransactionMessage);
		assertNull(XmppMessage.buildFrom("hello"));
		// JSON without a cmd is not the JSON form
		assertNull(XmppMessage.buildFrom("{\"tid\":1001}"));
		// a notify without a tid is refused; the resolver only logs it and the unknown forms
		try {
			XmppMessage.buildFrom("{\"cmd\":\"notify\",\"data\":{}}");
			fail();
		} catch (Exception expected) {
		}
		// Unlike buildFrom, handlerMessage must not throw for these bodies; if either call throws,
		// the test fails.
		XmppMessageResolver.handlerMessage("{\"cmd\":\"notify\",\"data\":{}}");
		XmppMessageResolver.handlerMessage("hello");
	}
}
