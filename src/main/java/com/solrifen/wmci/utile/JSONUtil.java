/*
 * Wraps one shared Jackson ObjectMapper that ignores unknown JSON properties when reading and does
 * not fail on empty beans when writing. Three parse overloads target a class, a JsonNode tree and
 * a generic TypeReference, and each logs how many milliseconds parsing took.
 * writeEntityToJSONString serializes with the same mapper. Every Jackson exception propagates to
 * the caller.
 */
package com.solrifen.wmci.utile;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * json 解析工具
 *
 *
 */
public class JSONUtil {
	
	/**
	 * Shared by every method; the static block creates it when the class loads.
	 */
	private static ObjectMapper mapper; 
	
	static{
		mapper  = getInstance();
	}

	/**
	 * 获得映射器 (单例模式) 
	 * @return
	 */
	public static ObjectMapper getInstance(){
		// Lazy fallback; after the static initializer has run the field is already set, so this
		// normally just returns it.
		if (mapper == null) {           
			// For example, {"id":1,"x":2} read into a class that has only id yields id=1 and
			// ignores x, and a bean with no properties serializes as {} instead of throwing.
			mapper=new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);//返回的字串里有多余的字段也不会影响对象的产生 
		}
		return mapper;  
	}
	/**
	 * 将JSON字串解析为指定类对象
	 * @param result 需要解析的字串
	 * @param cls 类
	 * @return
	 * @throws Exception
	 */
	public static <T> T parseJSONString(String result,Class<T> cls) throws Exception{
		mapper  = getInstance();
		// Elapsed milliseconds of the read are logged only on success; a parse exception leaves
		// before the log line.
		long startRequestTime= System.currentTimeMillis();
		T t = mapper.readValue(result, cls);
		long endRequestTime= System.currentTimeMillis();
		LogWmci.v("解析数据所用的时间为："+ (endRequestTime - startRequestTime));
		return t;
	}
	/**
	 * 将JSON字串解析为 JsonNode
	 * @param result 需要解析的字串
	 * @return
	 * @throws Exception
	 */
	public static JsonNode parseJSONString(String result) throws Exception{
		mapper  = getInstance();
		long startRequestTime= System.currentTimeMillis();
		JsonNode t = mapper.readTree(result);
		long endRequestTime= System.currentTimeMillis();
		LogWmci.v("解析数据所用的时间为："+ (endRequestTime - startRequestTime));
		return t;
	}
	
	/**
	 * 将JSON字串解析为指定类型对象
	 * @param result
	 * @param typeReference
	 * @return
	 * @throws Exception
	 */
	public static <T> T parseJSONString(String result, TypeReference<T> typeReference) throws Exception {
		mapper  = getInstance();
		long startRequestTime= System.currentTimeMillis();
		T t = mapper.readValue(result, typeReference);
		long endRequestTime= System.currentTimeMillis();
		LogWmci.v("解析数据所用的时间为："+ (endRequestTime - startRequestTime));
		return t;
	}
	
	/**
	 * 将实体转化为JSON字符串
	 * @param entity
	 * @return
	 * @throws Exception
	 */
	public static String writeEntityToJSONString(Object entity) throws Exception{
		mapper = getInstance();
		return mapper.writeValueAsString(entity) ;  
	}
	
}
