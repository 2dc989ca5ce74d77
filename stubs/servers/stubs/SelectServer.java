package stubs;

import java.io.File;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import fi.iki.elonen.NanoHTTPD;

/**
 * 选择学校服务器的替身（stand-in），在本机 127.0.0.1:80 上应答（stubs/hosts 把 school-select.example 指到本机）。
 * 学校列表在 stubs/data/select/schools.json。
 * POST /selectServer/downloadSchoolInfo?schoolid=ID 回答该学校的 schoolid、clientcaption、serverurl，未知的学校回答错误；
 * GET /selectServer/android.html 回答列出各学校的选择页面，页面通过 wmci_android.reqeustNative 交回所选学校。
 */
public class SelectServer extends NanoHTTPD {

	private final ObjectMapper mapper = new ObjectMapper();
	private final File schoolsFile;

	public SelectServer(String host, int port, File dataDir) {
		super(host, port);
		this.schoolsFile = new File(dataDir, "select/schools.json");
	}

	@Override
	public Response serve(IHTTPSession session) {
		try {
			JsonNode schools = mapper.readTree(schoolsFile);
			String uri = session.getUri();
			if ("/selectServer/downloadSchoolInfo".equals(uri)) {
				String id = session.getParms().get("schoolid");
				for (JsonNode school : schools) {
					if (school.get("schoolid").asText().equals(id)) {
						return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", school.toString());
					}
				}
				ObjectNode error = mapper.createObjectNode().put("success", false).put("errormsg", "未知的学校：" + id);
				return newFixedLengthResponse(Response.Status.NOT_FOUND, "application/json; charset=utf-8", error.toString());
			}
			if ("/selectServer/android.html".equals(uri)) {
				StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>选择学校</title></head><body><ul>\n");
				for (JsonNode school : schools) {
					ObjectNode req = mapper.createObjectNode().put("type", 1).put("managerName", "MServerManager")
							.put("methodName", "putSelectedServerInfo").put("async", false);
					req.set("args", school);
					page.append("<li><a href=\"#\" onclick='wmci_android.reqeustNative(JSON.stringify(")
							.append(req.toString().replace("'", "&#39;")).append("))'>")
							.append(school.get("clientcaption").asText()).append("</a></li>\n");
				}
				page.append("</ul></body></html>\n");
				return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", page.toString());
			}
			return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
		} catch (Exception e) {
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", e.toString());
		}
	}

}
