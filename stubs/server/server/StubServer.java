/*
 * Stand-in for the ERP server and B2B portal that the app talks to (not available here).
 *
 * One JDK HttpServer on 127.0.0.1. It loads stubs/server/data.json (path relative to the
 * project root, where tests and the start command run) and computes every answer from that
 * data and the request. Params come from the query string or a form-encoded body, GET or POST.
 *
 * ERP, under /ERP/ (base URL http://127.0.0.1:<port>/ERP/):
 * - mobile/login.action {username: phone or employee code, password, master?}
 *   ok: {success:true, sessionId, emcode, master, mastername, company, uu (null when the user
 *   has no UAS number), b2buu (absent when the user has no B2B account)}; master defaults to the user's own; a wrong user or password,
 *   or a master not in the user's list: {success:false, reason}.
 * - mobile/getAllMasters.action: {masters:[{ma_user, ma_function}]}, every master of the data
 *   file, whatever the session (the app reads it without checking success).
 * - mobile/getallprocess.action {employeeCode, currentMaster, sessionId}: {allProcess:[{id,
 *   typecode, name, creator, datetime, status}]} of that employee and master.
 * - mobile/news/view.action (header sessionId): an HTML page of the news.
 * - mobile/common/getProductDetail.action {code, sessionId}: {data:{field: value}}.
 * - mobile/common/list.action {caller, condition, sessionId}: {listdata:[records],
 *   conditions:[{field, data}]}. condition is "field1='v1' and field2='v2'" (empty or absent:
 *   all); attendance callers list only the session user's records. data is a list of
 *   {field: value} (distinct values), or, when the data file names a group field, a map
 *   {group value: [{field: value}]}.
 * An unknown session gives {success:false, reason:"会话已过期"}, except getallprocess
 * (HTTP 500) and news (HTTP 401 page).
 *
 * B2B portal (any host; the app reaches it through the JVM's http proxy settings):
 * - POST /mobile/login {username: b2b uu, password}: {success:true, sessionId} or
 *   {success:false, reason}. The app sends the id back as cookie JSESSIONID.
 * - GET /mobile/sale/orders, /mobile/sale/inquiry/items, /mobile/sale/changes,
 *   /mobile/sale/notice {page (from 1), count, sorting, filter "{status:200}"}: the rows of the
 *   session's enterprise with that status, newest first, one page:
 *   {content, first, last, totalElements, number}. No valid JSESSIONID cookie: HTTP 401.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

@SuppressWarnings("unchecked")
public class StubServer {

	private static final String EXPIRED = "会话已过期";
	private static final Pattern CONDITION = Pattern.compile("(\\S+?)\\s*=\\s*'([^']*)'");
	private static final Pattern STATUS = Pattern.compile("status\\s*:\\s*'?(\\d+)");

	private final Map<String, Object> data;
	/** ERP session id → {user, master} */
	private final Map<String, Object[]> erpSessions = new ConcurrentHashMap<String, Object[]>();
	/** B2B session id → b2b uu */
	private final Map<String, String> b2bSessions = new ConcurrentHashMap<String, String>();
	private HttpServer server;
	private ExecutorService executor;

	private StubServer(Map<String, Object> data) {
		this.data = data;
	}

	public static StubServer start(int port) throws IOException {
		String text = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()),
				StandardCharsets.UTF_8);
		StubServer s = new StubServer(new JSONDeserializer<Map<String, Object>>().deserialize(text));
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.executor = Executors.newCachedThreadPool();
		s.server.setExecutor(s.executor);
		s.server.createContext("/", s::handle);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/ERP/";
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.baseUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex);
			if (path.startsWith("/ERP/mobile/")) {
				erp(ex, path.substring("/ERP/mobile/".length()), p);
			} else if (path.equals("/mobile/login")) {
				b2bLogin(ex, p);
			} else if (path.startsWith("/mobile/sale/")) {
				b2bList(ex, path.substring("/mobile/sale/".length()), p);
			} else {
				send(ex, 404, "text/plain", "not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	private void erp(HttpExchange ex, String action, Map<String, String> p) throws IOException {
		if (action.equals("login.action")) {
			json(ex, login(p));
			return;
		}
		if (action.equals("getAllMasters.action")) {
			json(ex, one("masters", data.get("masters")));
			return;
		}
		String sid = action.equals("news/view.action") ? ex.getRequestHeaders().getFirst("sessionId")
				: p.get("sessionId");
		Object[] session = sid == null ? null : erpSessions.get(sid);
		if (action.equals("news/view.action")) {
			if (session == null) {
				send(ex, 401, "text/html", "<html><body><p>请先登录</p></body></html>");
			} else {
				send(ex, 200, "text/html", news());
			}
			return;
		}
		if (action.equals("getallprocess.action")) {
			if (session == null) {
				send(ex, 500, "text/plain", EXPIRED);
			} else {
				json(ex, processes(p, session));
			}
			return;
		}
		Map<String, Object> user = session == null ? null : (Map<String, Object>) session[0];
		if (user == null) {
			json(ex, fail(EXPIRED));
		} else if (action.equals("common/getProductDetail.action")) {
			Object product = ((Map<String, Object>) data.get("products")).get(p.get("code"));
			json(ex, product == null ? fail("商品不存在") : one("data", product));
		} else if (action.equals("common/list.action")) {
			json(ex, list(p, user));
		} else {
			send(ex, 404, "text/plain", "not found");
		}
	}

	private Map<String, Object> login(Map<String, String> p) {
		String name = p.get("username");
		Map<String, Object> user = null;
		for (Map<String, Object> u : (List<Map<String, Object>>) data.get("users")) {
			if (name != null && (name.equals(u.get("phone")) || name.equals(u.get("emcode")))) {
				user = u;
			}
		}
		if (user == null || !user.get("password").equals(p.get("password"))) {
			return fail("用户名或密码错误");
		}
		String ma = p.get("master");
		if (ma == null || ma.isEmpty()) {
			ma = (String) user.get("master");
		}
		if (!((List<Object>) user.get("masters")).contains(ma)) {
			return fail("无权访问账套 " + ma);
		}
		String sid = UUID.randomUUID().toString().replace("-", "");
		erpSessions.put(sid, new Object[] { user, ma });
		Map<String, Object> r = one("success", Boolean.TRUE);
		r.put("sessionId", sid);
		r.put("emcode", user.get("emcode"));
		r.put("master", ma);
		r.put("mastername", master(ma).get("ma_function"));
		r.put("company", user.get("company"));
		r.put("uu", user.get("uu"));
		if (user.get("b2buu") != null) {
			r.put("b2buu", user.get("b2buu"));
		}
		return r;
	}

	private Map<String, Object> master(String maUser) {
		for (Map<String, Object> m : (List<Map<String, Object>>) data.get("masters")) {
			if (m.get("ma_user").equals(maUser)) {
				return m;
			}
		}
		return one("ma_user", maUser);
	}

	private Map<String, Object> processes(Map<String, String> p, Object[] session) {
		String em = p.get("employeeCode") != null ? p.get("employeeCode")
				: (String) ((Map<String, Object>) session[0]).get("emcode");
		String ma = p.get("currentMaster") != null ? p.get("currentMaster") : (String) session[1];
		List<Object> all = new ArrayList<Object>();
		for (Map<String, Object> pr : (List<Map<String, Object>>) data.get("processes")) {
			if (em.equals(pr.get("emcode")) && ma.equals(pr.get("master"))) {
				all.add(pr);
			}
		}
		return one("allProcess", all);
	}

	private String news() {
		StringBuilder sb = new StringBuilder(
				"<html><head><meta charset=\"utf-8\"><title>新闻</title></head><body>");
		for (Map<String, Object> n : (List<Map<String, Object>>) data.get("news")) {
			sb.append("<h3>").append(n.get("title")).append("</h3><p><i>").append(n.get("date"))
					.append("</i></p><p>").append(n.get("body")).append("</p>");
		}
		return sb.append("</body></html>").toString();
	}

	private Map<String, Object> list(Map<String, String> p, Map<String, Object> user) {
		Map<String, Object> def = (Map<String, Object>) ((Map<String, Object>) data.get("lists"))
				.get(p.get("caller"));
		if (def == null) {
			return fail("未知的查询 " + p.get("caller"));
		}
		List<Map<String, Object>> own = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : (List<Map<String, Object>>) def.get("records")) {
			if (!Boolean.TRUE.equals(def.get("perEmployee")) || user.get("emcode").equals(r.get("emcode"))) {
				own.add(r);
			}
		}
		Map<String, String> cond = new LinkedHashMap<String, String>();
		if (p.get("condition") != null) {
			Matcher m = CONDITION.matcher(p.get("condition"));
			while (m.find()) {
				cond.put(m.group(1), m.group(2));
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> r : own) {
			boolean match = true;
			for (Map.Entry<String, String> c : cond.entrySet()) {
				match &= c.getValue().equals(String.valueOf(r.get(c.getKey())));
			}
			if (match) {
				rows.add(r);
			}
		}
		// the choices come from all of the caller's records, so another value can be chosen
		List<Object> conditions = new ArrayList<Object>();
		for (Map<String, Object> c : (List<Map<String, Object>>) def.get("conditions")) {
			String field = (String) c.get("field");
			String group = (String) c.get("group");
			Map<String, Set<Object>> groups = new LinkedHashMap<String, Set<Object>>();
			for (Map<String, Object> r : own) {
				String key = group == null ? "" : String.valueOf(r.get(group));
				if (!groups.containsKey(key)) {
					groups.put(key, new LinkedHashSet<Object>());
				}
				groups.get(key).add(r.get(field));
			}
			Map<String, Object> sections = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Set<Object>> g : groups.entrySet()) {
				List<Object> values = new ArrayList<Object>();
				for (Object v : g.getValue()) {
					values.add(one(field, v));
				}
				sections.put(g.getKey(), values);
			}
			Map<String, Object> entry = one("field", field);
			entry.put("data", group == null ? (sections.isEmpty() ? new ArrayList<Object>() : sections.get(""))
					: sections);
			conditions.add(entry);
		}
		Map<String, Object> r = one("listdata", rows);
		r.put("conditions", conditions);
		return r;
	}

	private void b2bLogin(HttpExchange ex, Map<String, String> p) throws IOException {
		for (Map<String, Object> a : (List<Map<String, Object>>) data.get("b2bAccounts")) {
			if (a.get("uu").equals(p.get("username")) && a.get("password").equals(p.get("password"))) {
				String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
				b2bSessions.put(sid, (String) a.get("uu"));
				Map<String, Object> r = one("success", Boolean.TRUE);
				r.put("sessionId", sid);
				json(ex, r);
				return;
			}
		}
		json(ex, fail("账号或密码错误"));
	}

	private void b2bList(HttpExchange ex, String name, Map<String, String> p) throws IOException {
		Map<String, Object> def = (Map<String, Object>) ((Map<String, Object>) data.get("b2b")).get(name);
		if (def == null) {
			send(ex, 404, "text/plain", "not found");
			return;
		}
		String uu = null;
		String cookies = ex.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String c : cookies.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
					uu = b2bSessions.get(kv[1]);
				}
			}
		}
		if (uu == null) {
			send(ex, 401, "text/html", "<html><body>请先登录</body></html>");
			return;
		}
		String vendName = null;
		for (Map<String, Object> a : (List<Map<String, Object>>) data.get("b2bAccounts")) {
			if (uu.equals(a.get("uu"))) {
				vendName = (String) a.get("name");
			}
		}
		Integer status = null;
		if (p.get("filter") != null) {
			Matcher m = STATUS.matcher(p.get("filter"));
			if (m.find()) {
				status = Integer.valueOf(m.group(1));
			}
		}
		final String dateField = (String) def.get("date");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : (List<Map<String, Object>>) def.get("rows")) {
			if (uu.equals(r.get("uu")) && (status == null || status.equals(r.get("status")))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(r);
				row.put("vendName", vendName);
				rows.add(row);
			}
		}
		Collections.sort(rows, (a, b) -> Long.compare(((Number) b.get(dateField)).longValue(),
				((Number) a.get(dateField)).longValue()));
		int page = p.get("page") == null ? 1 : Math.max(1, Integer.parseInt(p.get("page")));
		int count = p.get("count") == null ? 10 : Math.max(1, Integer.parseInt(p.get("count")));
		int from = Math.min(rows.size(), (page - 1) * count);
		int to = Math.min(rows.size(), from + count);
		Map<String, Object> r = one("content", new ArrayList<Object>(rows.subList(from, to)));
		r.put("first", page == 1);
		r.put("last", to >= rows.size());
		r.put("totalElements", rows.size());
		r.put("number", page);
		json(ex, r);
	}

	private static Map<String, Object> one(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(key, value);
		return m;
	}

	private static Map<String, Object> fail(String reason) {
		Map<String, Object> m = one("success", Boolean.FALSE);
		m.put("reason", reason);
		return m;
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), p);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		parse(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void parse(String query, Map<String, String> p) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
	}

	private static void json(HttpExchange ex, Object o) throws IOException {
		send(ex, 200, "application/json", new JSONSerializer().exclude("*.class").deepSerialize(o));
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
