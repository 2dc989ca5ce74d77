/*
 * Keeps one process-wide stack of strings: push adds at the head, and pop and peek read that same
 * head, so the newest string comes out first. Both return null when it is empty.
 */
package com.solrifen.wmci.manager.data;

import java.util.LinkedList;

public class MCacheManager {
	
	private static LinkedList<String> queue;
	static {
		System.out.println("MCacheManager init");
		queue = new LinkedList<String>();
	}
	
	public static void clear() {
		MCacheManager.queue.clear();
	}
	
	public synchronized static void push(String str) {
		MCacheManager.queue.addFirst(str);
	}
	
	public synchronized static String pop() {
		return MCacheManager.queue.poll();
	}
	
	public synchronized static String peek() {
		return MCacheManager.queue.peek();
	}

}
