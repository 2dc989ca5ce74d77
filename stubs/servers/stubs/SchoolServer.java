package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import fi.iki.elonen.NanoHTTPD;

/**
 * 学校服务器的替身（stand-in），在本机 127.0.0.1 上应答，各学校在 /学校ID/ 下（即清单里的 serverurl）。
 * 数据在 stubs/data/schools/学校ID/：MAINIFEST.json、闪屏图片、安装包、用户表 users.json 和已存的资源 resources/资源ID/文件名；
 * 各学校共用的页面目录 stubs/data/pages（页面包由它现场打成zip）。
 * 服务路径按清单的 service：login 校验用户并开会话；execcmd 处理注销、推送检查，其他命令回答错误；
 * uploadresource 为有效会话保存上传的文件并回答其路径；downloadresource/ID/NAME 回答已存文件或HTML错误页。
 */
public class SchoolServer extends NanoHTTPD {

	static final String LOGIN_CMDID = "15450B1C-3030-4574-BA18-75DCCE2AE9C4";
	static final String LOGOUT_CMDID = "D7D547C1-5721-4644-A19B-23FEAC5F06AF";
	static final String PUSH_CHECK_CMDID = "5B0D458C-5797-47B6-85DE-6836DCC9DBB7";
	static final String JSON = "application/json; charset=utf-8";

	private final ObjectMapper mapper = new ObjectMapper();
	private final File schoolsDir;
	private final File pagesDir;
	/** 会话：cacheKey -> 用户 */
	private final Map<String, JsonNode> sessions = new ConcurrentHashMap<String, JsonNode>();
	/** 上传的文件：学校ID/路径 -> 内容 */
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	/** 为真时页面包下载中途出错（测试用） */
	public volatile boolean zipBroken;

	public SchoolServer(String host, int port, File dataDir) {
		super(host, port);
		this.schoolsDir = new File(dataDir, "schools");
		this.pagesDir = new File(dataDir, "pages");
	}

	@Override
	public Response serve(IHTTPSession session) {
		try {
			String uri = session.getUri().substring(1);
			int slash = uri.indexOf('/');
			File school = new File(schoolsDir, slash < 0 ? uri : uri.substring(0, slash));
			if (slash < 0 || !new File(school, "MAINIFEST.json").isFile()) {
				return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no such school");
			}
			String path = uri.substring(slash + 1);
			JsonNode mainifest = mapper.readTree(new File(school, "MAINIFEST.json"));
			JsonNode service = mainifest.get("service");
			Map<String, String> files = new HashMap<String, String>();
			if (session.getMethod() == Method.POST) {
				session.parseBody(files);
			}
			if (path.equals(mainifest.get("htmlzip").get("androidphone").asText())) {
				if (zipBroken) {
					return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "application/zip", "PK");
				}
				return bytes("application/zip", zip(pagesDir));
			}
			if (path.equals(service.get("login").asText())) {
				return login(school, mapper.readTree(files.get("postData")).get("execcmd"));
			}
			if (path.equals(service.get("execcmd").asText())) {
				return execcmd(mapper.readTree(files.get("postData")).get("execcmd"));
			}
			String key = session.getParms().get("iPlanetDirectoryPro");
			if (path.equals(service.get("uploadresource").asText())) {
				if (key == null || !sessions.containsKey(key) || files.get("uploadfile") == null) {
					return json(Response.Status.FORBIDDEN, mapper.createObjectNode().put("success", false).put("errormsg", "上传失败"));
				}
				String name = "resources/" + UUID.randomUUID() + "/" + session.getParms().get("uploadfile");
				uploads.put(school.getName() + "/" + name, Files.readAllBytes(new File(files.get("uploadfile")).toPath()));
				return json(Response.Status.OK, mapper.createObjectNode().put("success", true).put("filename", name));
			}
			String download = service.get("downloadresource").asText() + "/";
			if (path.startsWith(download)) {
				byte[] data = key != null && sessions.containsKey(key) ? stored(school, "resources/" + path.substring(download.length())) : null;
				if (data == null) {
					return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", "<html><body>资源不存在或未登录</body></html>");
				}
				return bytes("application/octet-stream", data);
			}
			byte[] data = stored(school, path);
			if (data == null) {
				return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
			}
			return bytes(path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".png") ? "image/png" : "application/octet-stream", data);
		} catch (Exception e) {
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", e.toString());
		}
	}

	private Response login(File school, JsonNode execcmd) throws Exception {
		JsonNode params = execcmd.get("execparams");
		if (LOGIN_CMDID.equals(execcmd.path("cmdid").asText())) {
			for (JsonNode user : mapper.readTree(new File(school, "users.json"))) {
				boolean byPass = user.get("loginname").asText().equals(params.path("loginname").asText())
						&& user.get("loginpass").asText().equals(params.path("loginpass").asText());
				boolean bySign = user.get("msign").asText().equals(params.path("m_sign").asText())
						&& school.getName().equals(params.path("m_schoolcode").asText());
				if (byPass || bySign) {
					String cacheKey = UUID.randomUUID().toString();
					sessions.put(cacheKey, user);
					ObjectNode results = mapper.createObjectNode().put("userid", user.get("userid").asText()).put("cacheKey", cacheKey)
							.put("username", user.get("username").asText()).put("loginname", user.get("loginname").asText())
							.put("loginid", user.get("loginid").asText());
					ObjectNode answer = mapper.createObjectNode().put("success", true);
					answer.set("results", results);
					return json(Response.Status.OK, answer);
				}
			}
		}
		return json(Response.Status.OK, mapper.createObjectNode().put("success", false).put("errormsg", "用户名或密码错误"));
	}

	private Response execcmd(JsonNode execcmd) {
		String cmdid = execcmd.path("cmdid").asText();
		JsonNode params = execcmd.path("execparams");
		if (LOGOUT_CMDID.equals(cmdid)) {
			boolean ended = sessions.remove(params.path("cacheKey").asText()) != null;
			return json(Response.Status.OK, mapper.createObjectNode().put("success", ended));
		}
		if (PUSH_CHECK_CMDID.equals(cmdid)) {
			for (JsonNode user : sessions.values()) {
				if (user.get("userid").asText().equals(params.path("userId").asText())) {
					return json(Response.Status.OK, mapper.createObjectNode().put("success", true).put("results", user.get("push").asBoolean()));
				}
			}
			return json(Response.Status.OK, mapper.createObjectNode().put("success", false).put("results", false));
		}
		return json(Response.Status.INTERNAL_ERROR, mapper.createObjectNode().put("success", false).put("errormsg", "未知命令：" + cmdid));
	}

	/** 上传的文件，或学校目录下的文件 */
	private byte[] stored(File school, String path) throws Exception {
		byte[] data = uploads.get(school.getName() + "/" + path);
		File f = new File(school, path);
		if (data == null && !path.contains("..") && f.isFile()) {
			data = Files.readAllBytes(f.toPath());
		}
		return data;
	}

	private static byte[] zip(File dir) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		for (File page : dir.listFiles()) {
			zip.putNextEntry(new ZipEntry(page.getName()));
			zip.write(Files.readAllBytes(page.toPath()));
			zip.closeEntry();
		}
		zip.close();
		return out.toByteArray();
	}

	private Response json(Response.Status status, JsonNode body) {
		return newFixedLengthResponse(status, JSON, body.toString());
	}

	private Response bytes(String mime, byte[] data) {
		return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(data), data.length);
	}
}
