/*
 * Tests how HttpManager routes a reply to the callbacks. Probe is an AbsHttpAction that is also
 * its own UI callback. It asks for a staff member's information, can point at another URL, can
 * refuse to send, or can fail inside handleData, and it counts every callback. send posts through
 * the synchronous HttpManager, so callbacks have already run when requestPost returns. It then
 * asserts one callback when sending is allowed and none otherwise. A second test checks that list
 * results with no array in their data come out empty.
 */
package com.bellabex.carwaitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bellabex.carwaitor.http.server.data.AppointmentTimeData;
import com.bellabex.carwaitor.http.server.data.FinanceListResult;
import com.bellabex.carwaitor.http.server.data.NoticeListResult;
import com.bellabex.carwaitor.http.server.data.StaffInfoResult;
import com.bellabex.http.AbsHttpAction;
import com.bellabex.http.HttpManager;
import com.bellabex.server.data.AbsServerReturnData;
import com.bellabex.server.data.CommonResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.net.ServerSocket;

/** HttpManager's routing of a reply to doOnSuccess / doOnFailure (sync instance: callbacks at once). */
public class HttpPipelineTest extends AppTestBase {

	/** Asks for the staff's information (at url when set); records its callbacks. */
	private static class Probe extends AbsHttpAction implements AbsHttpAction.IHttpActionUICallBack {
		/**
		 * The default username is the seeded staff account, so an unchanged Probe gets a
		 * successful reply.
		 */
		String url, username = STAFF;
		boolean sendable = true, badHandler;
		int calls;
		Object success, failure;
		Throwable error;

		Probe() {
			super("staff!getStaffInformation.do");
			setCallback(this);
		}

		@Override
		public String getUrl() {
			// With url null the base class decides the address, from the action path given to the
			// constructor.
			return url != null ? url : super.getUrl();
		}

		@Override
		protected boolean canSend() {
			return sendable;
		}

		@Override
		protected void setRequestParams() {
			putParam("username", username);
		}

		@Override
		protected AbsServerReturnData handleData(JSONObject jObj) throws JSONException {
			StaffInfoResult result = new StaffInfoResult();
			// Reading a key the reply lacks with getJSONObject throws JSONException, which gives
			// the handler-failure case.
			result.convertData(badHandler ? jObj.getJSONObject("nothing") : jObj);
			return result;
		}

		@Override
		public void doOnSuccess(Object obj, AbsHttpAction action) {
			calls++;
			success = obj;
		}

		@Override
		public void doOnFailure(Object obj, Throwable e) {
			calls++;
			failure = obj;
			error = e;
		}

		Probe send() {
			HttpManager.getSyncInstance().requestPost(this);
			// Exactly one call means success and failure are never both fired for one request.
			assertEquals(sendable ? 1 : 0, calls);
			return this;
		}
	}

	@Test
	public void repliesAreRoutedToSuccessOrFailure() throws Exception {
		// ret 0: the parsed result
		Probe ok = new Probe().send();
		// For the seeded staff account, the mobile phone equals the username.
		assertEquals(STAFF, ((StaffInfoResult) ok.success).getMobilePhone());

		// non-zero ret: a CommonResult with ret and msg
		Probe unknown = new Probe();
		unknown.username = "19900000000";
		unknown.send();
		assertNull(unknown.success);
		assertEquals(1001, ((CommonResult) unknown.failure).ret);
		assertEquals("用户不存在", ((CommonResult) unknown.failure).msg);

		// unreachable server, a body that is not JSON (a photo), a JSONException in handleData:
		// the exception and its text
		Probe down = new Probe();
		// Port 0 picks a free port, and the socket closes when the block ends, leaving a port
		// nothing listens on so the connection is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			down.url = "http://127.0.0.1:" + closed.getLocalPort() + "/api/staff!getStaffInformation.do";
		}
		Probe notJson = new Probe();
		// A PNG served by the backend is not JSON, so parsing it fails.
		notJson.url = backend.getFilesBaseUrl() + "seed/2003_before_1.png";
		Probe badHandler = new Probe();
		badHandler.badHandler = true;
		for (Probe p : new Probe[] { down.send(), notJson.send(), badHandler.send() }) {
			assertNull(p.success);
			// On any exception the failure object is the exception's toString text, passed
			// alongside the exception itself.
			assertEquals(p.error.toString(), p.failure);
		}
		assertTrue(down.failure.toString().contains("ConnectException"));
		assertTrue(notJson.error instanceof JSONException);
		assertTrue(badHandler.error instanceof JSONException);

		// canSend false: dropped, no callback
		Probe dropped = new Probe();
		dropped.sendable = false;
		// send itself asserts that no callback ran.
		dropped.send();
	}

	/** A list reply without its array (as when there is nothing to list) gives an empty list. */
	@Test
	public void listRepliesWithoutTheirArrayAreEmpty() throws Exception {
		// org.json accepts unquoted keys; the data holds serviceTime but no list array.
		JSONObject reply = new JSONObject("{ret:0,data:{serviceTime:2}}");
		AppointmentTimeData slots = new AppointmentTimeData();
		slots.convertData(reply);
		assertTrue(slots.datas.isEmpty());
		assertEquals(2, slots.serviceTime);
		FinanceListResult finance = new FinanceListResult();
		finance.convertData(reply);
		assertTrue(finance.list.isEmpty());
		NoticeListResult notices = new NoticeListResult();
		notices.convertData(reply);
		assertTrue(notices.result.isEmpty());
	}
}
