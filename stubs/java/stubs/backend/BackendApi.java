/*
 * Replacement backend (stand-in): replaces the company's backend server (the HTTP API under
 * ServerConstant.API_BASE_URL) for runs and tests here. This class holds the in-memory state, seeded
 * from stubs/data/backend-seed.json, and answers each API path the app's actions post to with the
 * JSON their handleData and the data classes read ({"ret":int,"msg":string,"data":{...}}).
 */
package stubs.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BackendApi {

	static final String SEED_RESOURCE = "/backend-seed.json";

	static final int RET_OK = 0;
	static final int RET_NO_USER = 1001;
	static final int RET_BAD_PARAM = 1002;
	static final int RET_PWD_ERROR = 1038;
	static final int RET_OLD_PWD_ERROR = 1039;
	static final int RET_NO_ORDER = 1101;
	static final int RET_ORDER_TAKEN = 1102;
	static final int RET_BAD_STATE = 1103;
	static final int RET_SLOT_FULL = 1104;
	static final int RET_NO_ANNOUNCEMENT = 1201;
	static final int RET_UNKNOWN_API = 404;

	// order states (server.data.TransactionState)
	static final int CANCEL = 0;
	static final int CREATE = 10;
	static final int DISTRIBUTED = 30;
	static final int DELAY_SERVICE = 35;
	static final int SERVICING = 40;
	static final int COMPLETE = 50;
	static final int APPRAISED = 60;

	/** Order keys kept by the server only, never sent in a transaction object. */
	static final Set<String> INTERNAL_KEYS = new HashSet<String>(java.util.Arrays.asList("staff",
			"completeTime", "commission", "photosBefore", "photosAfter", "confirmRemark", "serviceRemark",
			"completeRemark", "cancelReason", "cancelUserType", "contacted", "contactedTime",
			"startNoticeTime", "startNoticeId"));

	/** An uploaded file part. */
	static class Upload {
		final String filename;
		final byte[] content;

		Upload(String filename, byte[] content) {
			this.filename = filename;
			this.content = content;
		}
	}

	/** A refused request: answered as {"ret":ret,"msg":msg}. */
	static class ApiError extends Exception {
		final int ret;

		ApiError(int ret, String msg) {
			super(msg);
			this.ret = ret;
		}
	}

	private JSONObject seed;
	private final Map<String, JSONObject> staff = new LinkedHashMap<String, JSONObject>();
	private final TreeMap<Long, JSONObject> orders = new TreeMap<Long, JSONObject>();
	private final TreeMap<Long, JSONObject> announcements = new TreeMap<Long, JSONObject>();
	private final Map<String, Set<Long>> readAnnouncements = new HashMap<String, Set<Long>>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	private final List<JSONObject> carButlerOrders = new ArrayList<JSONObject>();
	private JSONObject upgradeInfo;
	private int fileCounter;

	BackendApi() throws IOException, JSONException {
		load();
	}

	// ------------------------------------------------------------------ seed

	synchronized void load() throws IOException, JSONException {
		InputStream in = BackendApi.class.getResourceAsStream(SEED_RESOURCE);
		if (in == null) {
			throw new IOException(SEED_RESOURCE + " is not on the class path (stubs/data)");
		}
		seed = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
		staff.clear();
		orders.clear();
		announcements.clear();
		readAnnouncements.clear();
		files.clear();
		feedbacks.clear();
		carButlerOrders.clear();
		upgradeInfo = null;
		fileCounter = 0;

		Date now = new Date();
		JSONArray ja = seed.getJSONArray("staff");
		for (int i = 0; i < ja.length(); i++) {
			JSONObject s = new JSONObject(ja.getJSONObject(i).toString());
			staff.put(s.getString("username"), s);
			readAnnouncements.put(s.getString("username"), new HashSet<Long>());
		}

		byte[] seedPhoto = Base64.getDecoder().decode(seed.getString("seedPhoto"));
		ja = seed.getJSONArray("orders");
		for (int i = 0; i < ja.length(); i++) {
			JSONObject o = new JSONObject(ja.getJSONObject(i).toString());
			for (String key : new String[] { "appointmentTime", "createTime", "completeTime" }) {
				if (o.has(key)) {
					o.put(key, format(parseSeedTime(o.getString(key), now)));
				}
			}
			if (o.has("expect_arrive_time")) {
				o.put("expect_arrive_time",
						new SimpleDateFormat("HH:mm").format(parseSeedTime(o.getString("expect_arrive_time"), now)));
			}
			for (String key : new String[] { "photosBefore", "photosAfter" }) {
				JSONArray photos = o.optJSONArray(key);
				if (photos == null) {
					photos = new JSONArray();
					o.put(key, photos);
				}
				for (int j = 0; j < photos.length(); j++) {
					files.put(photos.getString(j), seedPhoto);
				}
			}
			orders.put(o.getLong("id"), o);
		}

		ja = seed.getJSONArray("announcements");
		for (int i = 0; i < ja.length(); i++) {
			JSONObject a = new JSONObject(ja.getJSONObject(i).toString());
			// announcements carry a four-digit year: MessageListAdapter cuts send_time at fixed offsets
			a.put("send_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(parseSeedTime(a.getString("send_time"), now)));
			JSONArray readBy = (JSONArray) a.remove("readBy");
			for (int j = 0; readBy != null && j < readBy.length(); j++) {
				Set<Long> read = readAnnouncements.get(readBy.getString(j));
				if (read != null) {
					read.add(a.getLong("id"));
				}
			}
			announcements.put(a.getLong("id"), a);
		}
	}

	private static final Pattern NOW_SPEC = Pattern.compile("now(?:([+-]\\d+)([mhd]))?");
	private static final Pattern DAY_SPEC = Pattern.compile("day([+-]\\d+) (\\d{1,2}):(\\d{2})");

	/** "now", "now+40m", "now-2h", "now-45d", "day+1 10:00" or a "yy-MM-dd HH:mm:ss" time. */
	static Date parseSeedTime(String spec, Date now) throws JSONException {
		Matcher m = NOW_SPEC.matcher(spec);
		if (m.matches()) {
			if (m.group(1) == null) {
				return now;
			}
			long unit = m.group(2).equals("m") ? 60000L : m.group(2).equals("h") ? 3600000L : 86400000L;
			return new Date(now.getTime() + Long.parseLong(m.group(1)) * unit);
		}
		m = DAY_SPEC.matcher(spec);
		if (m.matches()) {
			Calendar c = Calendar.getInstance();
			c.setTime(now);
			c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2)));
			c.set(Calendar.MINUTE, Integer.parseInt(m.group(3)));
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			return c.getTime();
		}
		try {
			return parse(spec);
		} catch (ParseException e) {
			throw new JSONException("bad seed time: " + spec);
		}
	}

	// ------------------------------------------------------------------ dispatch

	/**
	 * Answers one API call. Returns the "data" object (null for none) or throws ApiError.
	 */
	synchronized JSONObject handle(String path, Map<String, String> p, Map<String, Upload> up, String baseUrl)
			throws ApiError, JSONException {
		switch (path) {
		case "staff!login.do":
			return login(p);
		case "distribution!getDistributionLimit.do":
			return new JSONObject().put("limit", seed.getInt("distributionLimit"));
		case "transaction!getStaffTransactionList.do":
			return staffTransactionList(p);
		case "rest!calculateRest.do":
			return calculateRest(p);
		case "transaction!confirmTransaction.do":
			return confirmTransaction(p);
		case "transaction!getTransactionInfo.do":
			return new JSONObject().put("transactionInfo", view(order(p)));
		case "transaction!updateStaffTransaction.do":
			return updateStaffTransaction(p);
		case "transaction!sendStartServiceNotice.do":
			return sendStartServiceNotice(p);
		case "transaction!completeTransaction.do":
			return completeTransaction(p);
		case "transaction!cancelTransaction.do":
			return cancelTransaction(p);
		case "transaction!delayServiceTransaction.do":
			return delayServiceTransaction(p);
		case "transaction!getAppointmentList.do":
			return appointmentList(p);
		case "transaction!getStaffHistoryTransaction.do":
			return historyTransaction(p);
		case "transaction!staffContacted.do":
			return staffContacted(p);
		case "UploadFile!uploadFile.do":
			return uploadFile(p, up);
		case "UploadFile!updateWashCarOrder.do":
			return updateWashCarOrder(p);
		case "transaction!getTransactionPhotoList.do":
			return transactionPhotoList(p, baseUrl);
		case "block!getStaffBlock.do":
			return new JSONObject().put("block", new JSONArray(seed.getJSONArray("region").toString()));
		case "block!isInBlock.do":
			return new JSONObject().put("isIn", isInRegion(coordinate(p)));
		case "staff!getStaffInformation.do":
			return staffInformation(p);
		case "staff!updateUserInfo.do":
			return updateUserInfo(p);
		case "staff!changePassword.do":
			return changePassword(p);
		case "announcement!getAnnouncementList.do":
			return announcementList(p);
		case "announcement!getAnnouncementInfo.do":
			return announcementInfo(p);
		case "announcement!readAnnouncement.do":
			return readAnnouncement(p);
		case "upload!uploadStaffLog.do":
			return uploadStaffLog(p, up);
		case "update!getCarWaiterUpdateInfo.do":
			return upgradeInfo == null ? new JSONObject()
					: new JSONObject().put("updateInfo", new JSONObject(upgradeInfo.toString()));
		case "Carbutler!addCarbutlerOrder.do":
			return addCarbutlerOrder(p);
		case "StaffStat!financeList.do":
			return financeList(p);
		case "StaffStat!financeDetail.do":
			return financeDetail(p);
		default:
			throw new ApiError(RET_UNKNOWN_API, "接口不存在:" + path);
		}
	}

	// ------------------------------------------------------------------ staff

	private JSONObject login(Map<String, String> p) throws ApiError, JSONException {
		JSONObject s = staff.get(p.get("username"));
		if (s == null || !s.getString("password").equalsIgnoreCase(nvl(p.get("password")))) {
			throw new ApiError(RET_PWD_ERROR, "用户名或密码错误");
		}
		s.put("imei", nvl(p.get("imei")));
		return new JSONObject().put("openkey", UUID.randomUUID().toString().replace("-", ""));
	}

	private JSONObject staffInformation(Map<String, String> p) throws ApiError, JSONException {
		String username = p.containsKey("sid") ? p.get("sid") : p.get("username");
		JSONObject s = staff(username);
		return new JSONObject().put("curDateTransCount", completedOrders(username, Calendar.DAY_OF_MONTH).size())
				.put("curMonthTransCount", completedOrders(username, Calendar.MONTH).size())
				.put("telephone", s.optString("telephone"));
	}

	private JSONObject updateUserInfo(Map<String, String> p) throws ApiError, JSONException {
		JSONObject s = staff(p.get("username"));
		if (p.containsKey("telephone")) {
			s.put("telephone", p.get("telephone"));
		}
		return null;
	}

	private JSONObject changePassword(Map<String, String> p) throws ApiError, JSONException {
		JSONObject s = staff(p.get("username"));
		if (!s.getString("password").equalsIgnoreCase(nvl(p.get("oldword")))) {
			throw new ApiError(RET_OLD_PWD_ERROR, "原密码错误");
		}
		String newword = nvl(p.get("newword"));
		if (newword.length() == 0) {
			throw new ApiError(RET_BAD_PARAM, "新密码不能为空");
		}
		s.put("password", md5(newword));
		return null;
	}

	// ------------------------------------------------------------------ orders

	private JSONObject staffTransactionList(Map<String, String> p) throws ApiError, JSONException {
		String username = staff(p.get("username")).getString("username");
		JSONArray list = new JSONArray();
		for (JSONObject o : orders.values()) {
			int state = o.getInt("state");
			if (username.equals(o.optString("staff"))
					&& (state == DISTRIBUTED || state == DELAY_SERVICE || state == SERVICING)) {
				list.put(view(o));
			}
		}
		return new JSONObject().put("transactionList", list);
	}

	private JSONObject calculateRest(Map<String, String> p) throws ApiError, JSONException {
		staff(p.get("username"));
		double[] lngLat = coordinate(p);
		List<JSONObject> open = new ArrayList<JSONObject>();
		for (JSONObject o : orders.values()) {
			if (o.getInt("state") == CREATE && !o.has("staff")) {
				double[] latLng = orderLatLng(o);
				JSONObject v = view(o);
				v.put("distance", (int) Math.round(distance(lngLat[1], lngLat[0], latLng[0], latLng[1])));
				open.add(v);
			}
		}
		Collections.sort(open, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Integer.compare(a.optInt("distance"), b.optInt("distance"));
			}
		});
		return new JSONObject().put("transactionList", new JSONArray(open));
	}

	private JSONObject confirmTransaction(Map<String, String> p) throws ApiError, JSONException {
		String username = staff(p.get("username")).getString("username");
		JSONObject o = order(p);
		int state = o.getInt("state");
		if (o.has("staff")) {
			if (!username.equals(o.getString("staff"))) {
				throw new ApiError(RET_ORDER_TAKEN, "订单已被其他服务人员接单");
			}
			if (state != DISTRIBUTED && state != DELAY_SERVICE && state != SERVICING) {
				throw new ApiError(RET_BAD_STATE, "订单状态错误");
			}
		} else {
			if (state < CREATE || state >= DISTRIBUTED) {
				throw new ApiError(RET_BAD_STATE, "订单状态错误");
			}
			o.put("staff", username);
			o.put("state", DISTRIBUTED);
			o.put("confirmRemark", nvl(p.get("remark")));
		}
		return new JSONObject().put("transactionInfo", view(o));
	}

	private JSONObject updateStaffTransaction(Map<String, String> p) throws ApiError, JSONException {
		JSONObject o = heldOrder(p);
		int state = intParam(p, "state");
		int current = o.getInt("state");
		if (state != SERVICING || (current != DISTRIBUTED && current != DELAY_SERVICE && current != SERVICING)) {
			throw new ApiError(RET_BAD_STATE, "订单状态错误");
		}
		o.put("state", state);
		if (p.containsKey("remark")) {
			o.put("serviceRemark", p.get("remark"));
		}
		return null;
	}

	private JSONObject sendStartServiceNotice(Map<String, String> p) throws ApiError, JSONException {
		JSONObject o = heldOrder(p);
		o.put("startNoticeTime", format(new Date()));
		o.put("startNoticeId", nvl(p.get("id")));
		return null;
	}

	private JSONObject completeTransaction(Map<String, String> p) throws ApiError, JSONException {
		JSONObject o = heldOrder(p);
		if (o.getInt("state") != SERVICING) {
			throw new ApiError(RET_BAD_STATE, "订单状态错误");
		}
		o.put("state", COMPLETE);
		o.put("completeTime", format(new Date()));
		if (p.containsKey("remark")) {
			o.put("completeRemark", p.get("remark"));
		}
		return null;
	}

	private JSONObject cancelTransaction(Map<String, String> p) throws ApiError, JSONException {
		JSONObject o = heldOrder(p);
		int state = o.getInt("state");
		if (state == CANCEL || state >= COMPLETE) {
			throw new ApiError(RET_BAD_STATE, "订单状态错误");
		}
		o.put("state", CANCEL);
		o.put("cancelReason", nvl(p.get("reason")));
		o.put("cancelUserType", nvl(p.get("user_type")));
		return null;
	}

	private JSONObject delayServiceTransaction(Map<String, String> p) throws ApiError, JSONException {
		JSONObject o = order(p);
		int state = o.getInt("state");
		if (state != DISTRIBUTED && state != DELAY_SERVICE) {
			throw new ApiError(RET_BAD_STATE, "订单状态错误");
		}
		Date time;
		try {
			time = parse(nvl(p.get("appointmentTime")));
		} catch (ParseException e) {
			throw new ApiError(RET_BAD_PARAM, "预约时间格式错误");
		}
		Date slot = slotStart(time);
		if (bookedCount(slot, o.getLong("id")) >= seed.getInt("slotCapacity")) {
			throw new ApiError(RET_SLOT_FULL, "该时段预约已满");
		}
		o.put("appointmentTime", format(time));
		o.put("expect_arrive_time", new SimpleDateFormat("HH:mm").format(time));
		o.put("is_preorder", "1");
		o.put("state", DELAY_SERVICE);
		return null;
	}

	private JSONObject appointmentList(Map<String, String> p) throws JSONException {
		int instantCount = 0;
		for (JSONObject o : orders.values()) {
			if (isActive(o) && "0".equals(o.optString("is_preorder"))) {
				instantCount++;
			}
		}
		int instantCapacity = seed.getInt("instantCapacity");
		JSONArray slotHours = seed.getJSONArray("slotHours");
		JSONArray list = new JSONArray();
		// hourly slots of the next two days
		for (int day = 1; day <= 2; day++) {
			for (int hour = slotHours.getInt(0); hour < slotHours.getInt(1); hour++) {
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DAY_OF_MONTH, day);
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				int state = bookedCount(c.getTime(), -1) < seed.getInt("slotCapacity") ? 1 : 0;
				list.put(new JSONObject().put("time", format(c.getTime())).put("state", state));
			}
		}
		return new JSONObject().put("instantFree", instantCount < instantCapacity)
				.put("instantCount", instantCount).put("instantCapacity", instantCapacity)
				.put("serviceTime", serviceTime(intParam(p, "type", 0))).put("appointmentList", list);
	}

	private JSONObject historyTransaction(Map<String, String> p) throws ApiError, JSONException {
		String username = staff(p.get("username")).getString("username");
		long listId = longParam(p, "listId", 0);
		// newest first (completion time, then id)
		List<JSONObject> done = completedOrders(username, -1);
		Collections.sort(done, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = completeTime(b).compareTo(completeTime(a));
				return c != 0 ? c : Long.compare(b.optLong("id"), a.optLong("id"));
			}
		});
		// listId is the id of the last order already shown; the page starts after it
		int from = 0;
		if (listId > 0) {
			from = done.size();
			for (int i = 0; i < done.size(); i++) {
				if (done.get(i).getLong("id") == listId) {
					from = i + 1;
					break;
				}
			}
		}
		JSONArray list = new JSONArray();
		for (int i = from; i < done.size() && list.length() < seed.getInt("pageSize"); i++) {
			list.put(view(done.get(i)));
		}
		return new JSONObject().put("transactionList", list);
	}

	private static Date completeTime(JSONObject o) {
		try {
			return parse(o.optString("completeTime"));
		} catch (ParseException e) {
			return new Date(0);
		}
	}

	private JSONObject staffContacted(Map<String, String> p) throws ApiError, JSONException {
		JSONObject o = heldOrder(p);
		o.put("contacted", true);
		o.put("contactedTime", format(new Date()));
		return null;
	}

	// ------------------------------------------------------------------ photos and files

	private JSONObject uploadFile(Map<String, String> p, Map<String, Upload> up) throws ApiError, JSONException {
		staff(p.get("username"));
		// file1..fileN in number order
		List<String> keys = new ArrayList<String>(up.keySet());
		Collections.sort(keys, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return Integer.compare(fileNumber(a), fileNumber(b));
			}
		});
		JSONArray names = new JSONArray();
		for (String key : keys) {
			names.put(storeFile("upload/", up.get(key)));
		}
		return new JSONObject().put("filename", names);
	}

	private JSONObject updateWashCarOrder(Map<String, String> p) throws ApiError, JSONException {
		JSONObject o = heldOrder(p);
		int type = intParam(p, "type");
		if (type != 0 && type != 1) {
			throw new ApiError(RET_BAD_PARAM, "参数错误");
		}
		JSONArray photos = o.getJSONArray(type == 0 ? "photosBefore" : "photosAfter");
		for (String name : nvl(p.get("photoArray")).split(",")) {
			if (name.trim().length() > 0) {
				photos.put(name.trim());
			}
		}
		return null;
	}

	private JSONObject transactionPhotoList(Map<String, String> p, String baseUrl) throws ApiError, JSONException {
		JSONObject o = order(p);
		JSONArray photoList = new JSONArray();
		photoList.put(new JSONArray(o.getJSONArray("photosBefore").toString()));
		photoList.put(new JSONArray(o.getJSONArray("photosAfter").toString()));
		return new JSONObject().put("base_url", baseUrl).put("photo_list", photoList);
	}

	private JSONObject uploadStaffLog(Map<String, String> p, Map<String, Upload> up) throws ApiError, JSONException {
		String username = staff(p.get("username")).getString("username");
		JSONArray names = new JSONArray();
		for (String key : new java.util.TreeSet<String>(up.keySet())) {
			names.put(storeFile("log/" + username + "/", up.get(key)));
		}
		feedbacks.add(new JSONObject().put("username", username).put("content", nvl(p.get("content")))
				.put("otime", nvl(p.get("otime"))).put("files", names).put("time", format(new Date())));
		return null;
	}

	private String storeFile(String dir, Upload upload) {
		fileCounter++;
		String name = upload.filename == null ? "file" : upload.filename.replaceAll("[^A-Za-z0-9._-]", "_");
		String path = dir + fileCounter + "_" + name;
		files.put(path, upload.content);
		return path;
	}

	synchronized byte[] getFile(String name) {
		return files.get(name);
	}

	// ------------------------------------------------------------------ announcements

	private JSONObject announcementList(Map<String, String> p) throws ApiError, JSONException {
		String username = staff(p.get("username")).getString("username");
		long listId = longParam(p, "listId", 0);
		JSONArray list = new JSONArray();
		for (JSONObject a : announcements.descendingMap().values()) {
			if (list.length() >= seed.getInt("pageSize")) {
				break;
			}
			if (listId <= 0 || a.getLong("id") < listId) {
				JSONObject v = announcementView(a, username);
				v.remove("content");
				list.put(v);
			}
		}
		return new JSONObject().put("announcementList", list);
	}

	private JSONObject announcementInfo(Map<String, String> p) throws ApiError, JSONException {
		String username = staff(p.get("username")).getString("username");
		return new JSONObject().put("announceInfo", announcementView(announcement(p), username));
	}

	private JSONObject readAnnouncement(Map<String, String> p) throws ApiError, JSONException {
		String username = staff(p.get("username")).getString("username");
		readAnnouncements.get(username).add(announcement(p).getLong("id"));
		return null;
	}

	private JSONObject announcement(Map<String, String> p) throws ApiError {
		JSONObject a = announcements.get(longParam(p, "aid", -1));
		if (a == null) {
			throw new ApiError(RET_NO_ANNOUNCEMENT, "公告不存在");
		}
		return a;
	}

	private JSONObject announcementView(JSONObject a, String username) throws JSONException {
		JSONObject v = new JSONObject(a.toString());
		v.put("state", readAnnouncements.get(username).contains(a.getLong("id")) ? 1 : 0);
		return v;
	}

	// ------------------------------------------------------------------ car butler, ranking

	private JSONObject addCarbutlerOrder(Map<String, String> p) throws ApiError, JSONException {
		String username = staff(p.get("username")).getString("username");
		JSONArray photoArray;
		try {
			photoArray = new JSONArray(nvl(p.get("photoArray")));
		} catch (JSONException e) {
			throw new ApiError(RET_BAD_PARAM, "照片参数错误");
		}
		long id = carButlerOrders.size() + 1;
		carButlerOrders.add(new JSONObject().put("id", id).put("username", username)
				.put("city_code", nvl(p.get("city_code"))).put("store_id", nvl(p.get("store_id")))
				.put("order_source", nvl(p.get("order_source"))).put("car_model", nvl(p.get("car_model")))
				.put("photo_detail", nvl(p.get("photo_detail"))).put("photoArray", photoArray)
				.put("time", format(new Date())));
		return new JSONObject().put("id", id);
	}

	/**
	 * type "0"/"day": today; "1"/"month": this month; anything else: all time.
	 */
	private JSONObject financeList(Map<String, String> p) throws ApiError, JSONException {
		staff(p.get("username"));
		String type = nvl(p.get("type"));
		final int field = type.equals("0") || type.equals("day") ? Calendar.DAY_OF_MONTH
				: type.equals("1") || type.equals("month") ? Calendar.MONTH : -1;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int staffId = 0;
		for (JSONObject s : staff.values()) {
			staffId++;
			List<JSONObject> done = completedOrders(s.getString("username"), field);
			rows.add(new JSONObject().put("staff_id", staffId).put("staff_name", s.optString("name"))
					.put("staff_avatar", s.optString("avatar")).put("order_num", done.size())
					.put("commission", commission(done)));
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = Integer.compare(b.optInt("order_num"), a.optInt("order_num"));
				return c != 0 ? c : Double.compare(b.optDouble("commission"), a.optDouble("commission"));
			}
		});
		JSONArray list = new JSONArray();
		for (JSONObject row : rows) {
			row.put("order_commis", money((Double) row.remove("commission")));
			list.put(row);
		}
		return new JSONObject().put("list", list);
	}

	private JSONObject financeDetail(Map<String, String> p) throws ApiError, JSONException {
		String username = staff(p.get("username")).getString("username");
		List<JSONObject> month = completedOrders(username, Calendar.MONTH);
		List<JSONObject> day = completedOrders(username, Calendar.DAY_OF_MONTH);
		return new JSONObject().put("month_order_num", String.valueOf(month.size()))
				.put("month_order_commis", money(commission(month)))
				.put("day_order_num", String.valueOf(day.size())).put("day_order_commis", money(commission(day)));
	}

	/**
	 * The staff's completed orders (50, 60) finished in the current day (DAY_OF_MONTH), month
	 * (MONTH) or at any time (-1).
	 */
	private List<JSONObject> completedOrders(String username, int field) throws JSONException {
		List<JSONObject> done = new ArrayList<JSONObject>();
		Calendar now = Calendar.getInstance();
		for (JSONObject o : orders.values()) {
			if (!username.equals(o.optString("staff")) || o.getInt("state") < COMPLETE) {
				continue;
			}
			if (field != -1) {
				Calendar c = Calendar.getInstance();
				try {
					c.setTime(parse(o.optString("completeTime")));
				} catch (ParseException e) {
					continue;
				}
				boolean same = c.get(Calendar.YEAR) == now.get(Calendar.YEAR)
						&& c.get(Calendar.MONTH) == now.get(Calendar.MONTH)
						&& (field == Calendar.MONTH || c.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH));
				if (!same) {
					continue;
				}
			}
			done.add(o);
		}
		return done;
	}

	private double commission(List<JSONObject> done) throws JSONException {
		double sum = 0;
		for (JSONObject o : done) {
			sum += o.has("commission") ? o.getDouble("commission")
					: Math.round(o.getDouble("price") * seed.getDouble("commissionRate") * 100) / 100.0;
		}
		return sum;
	}

	private static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	// ------------------------------------------------------------------ region

	boolean isInRegion(double[] lngLat) throws JSONException {
		JSONArray region = seed.getJSONArray("region");
		boolean in = false;
		double x = lngLat[0];
		double y = lngLat[1];
		// ray casting over the polygon's edges
		for (int i = 0, j = region.length() - 1; i < region.length(); j = i++) {
			double xi = region.getJSONArray(i).getDouble(0), yi = region.getJSONArray(i).getDouble(1);
			double xj = region.getJSONArray(j).getDouble(0), yj = region.getJSONArray(j).getDouble(1);
			if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
				in = !in;
			}
		}
		return in;
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	// ------------------------------------------------------------------ views and helpers

	/** The transaction object the app reads (model.Transaction's fields). */
	private JSONObject view(JSONObject o) throws JSONException {
		JSONObject v = new JSONObject();
		Iterator<String> keys = o.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (!INTERNAL_KEYS.contains(key)) {
				v.put(key, o.get(key));
			}
		}
		JSONObject s = staff.get(o.optString("staff"));
		v.put("staffName", s == null ? "" : s.optString("name"));
		v.put("telephone", s == null ? "" : s.optString("telephone"));
		v.put("staff_total_order_num", s == null ? "0" : String.valueOf(completedOrders(s.getString("username"), -1).size()));
		v.put("s_photo_num", o.getJSONArray("photosBefore").length());
		v.put("e_photo_num", o.getJSONArray("photosAfter").length());
		if (!v.has("serviceTime")) {
			v.put("serviceTime", serviceTime(o.optInt("type")));
		}
		return v;
	}

	private int serviceTime(int type) throws JSONException {
		return seed.getJSONObject("serviceTimes").optInt(String.valueOf(type), 1);
	}

	private static boolean isActive(JSONObject o) {
		int state = o.optInt("state");
		return state >= CREATE && state < COMPLETE;
	}

	/** Active booked orders whose appointment falls in the hour starting at slot. */
	private int bookedCount(Date slot, long exceptId) {
		int count = 0;
		for (JSONObject o : orders.values()) {
			if (o.optLong("id") == exceptId || !isActive(o) || !"1".equals(o.optString("is_preorder"))) {
				continue;
			}
			try {
				if (slotStart(parse(o.optString("appointmentTime"))).equals(slot)) {
					count++;
				}
			} catch (ParseException e) {
				// not in any slot
			}
		}
		return count;
	}

	private static Date slotStart(Date time) {
		Calendar c = Calendar.getInstance();
		c.setTime(time);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	private JSONObject staff(String username) throws ApiError {
		JSONObject s = username == null ? null : staff.get(username);
		if (s == null) {
			throw new ApiError(RET_NO_USER, "用户不存在");
		}
		return s;
	}

	private JSONObject order(Map<String, String> p) throws ApiError {
		JSONObject o = orders.get(longParam(p, "tid", -1));
		if (o == null) {
			throw new ApiError(RET_NO_ORDER, "订单不存在");
		}
		return o;
	}

	/** The order named by tid, held by the staff named by username. */
	private JSONObject heldOrder(Map<String, String> p) throws ApiError, JSONException {
		String username = staff(p.get("username")).getString("username");
		JSONObject o = order(p);
		if (!username.equals(o.optString("staff"))) {
			throw new ApiError(RET_ORDER_TAKEN, "不是您的订单");
		}
		return o;
	}

	/** "lng,lat" */
	private static double[] coordinate(Map<String, String> p) throws ApiError {
		String[] parts = nvl(p.get("coordinate")).split(",");
		try {
			return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
		} catch (RuntimeException e) {
			throw new ApiError(RET_BAD_PARAM, "坐标错误");
		}
	}

	/** An order's coordinate is "lat,lng". */
	private static double[] orderLatLng(JSONObject o) {
		String[] parts = o.optString("coordinate").split(",");
		return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
	}

	private static int intParam(Map<String, String> p, String key) throws ApiError {
		try {
			return Integer.parseInt(nvl(p.get(key)).trim());
		} catch (NumberFormatException e) {
			throw new ApiError(RET_BAD_PARAM, "参数错误:" + key);
		}
	}

	private static int intParam(Map<String, String> p, String key, int def) {
		try {
			return Integer.parseInt(nvl(p.get(key)).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static long longParam(Map<String, String> p, String key, long def) {
		try {
			return Long.parseLong(nvl(p.get(key)).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static int fileNumber(String key) {
		try {
			return Integer.parseInt(key.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String nvl(String s) {
		return s == null ? "" : s;
	}

	static String format(Date date) {
		return new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(date);
	}

	static Date parse(String str) throws ParseException {
		return new SimpleDateFormat("yy-MM-dd HH:mm:ss").parse(str);
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			return bos.toByteArray();
		} finally {
			in.close();
		}
	}

	// ------------------------------------------------------------------ accessors and settings

	synchronized JSONObject getOrder(long tid) throws JSONException {
		JSONObject o = orders.get(tid);
		return o == null ? null : new JSONObject(o.toString());
	}

	synchronized JSONObject getStaff(String username) throws JSONException {
		JSONObject s = staff.get(username);
		return s == null ? null : new JSONObject(s.toString());
	}

	synchronized boolean isAnnouncementRead(String username, long aid) {
		Set<Long> read = readAnnouncements.get(username);
		return read != null && read.contains(aid);
	}

	synchronized JSONObject getLastFeedback() throws JSONException {
		return feedbacks.isEmpty() ? null : new JSONObject(feedbacks.get(feedbacks.size() - 1).toString());
	}

	synchronized JSONObject getLastCarButlerOrder() throws JSONException {
		return carButlerOrders.isEmpty() ? null
				: new JSONObject(carButlerOrders.get(carButlerOrders.size() - 1).toString());
	}

	/** A newer app version offered by update!getCarWaiterUpdateInfo.do; null version: none. */
	synchronized void setUpgradeInfo(String version, boolean forceUpdate, String description, byte[] apk,
			String baseUrl) throws JSONException {
		if (version == null) {
			upgradeInfo = null;
			return;
		}
		String path = "upgrade/app-" + version + ".apk";
		files.put(path, apk == null ? new byte[0] : apk);
		upgradeInfo = new JSONObject().put("version", version).put("forceUpdate", forceUpdate)
				.put("url", baseUrl + path).put("description", description == null ? "" : description);
	}
}
