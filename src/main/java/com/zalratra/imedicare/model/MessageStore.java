/*
 * One store is created lazily and shared, and countUnread returns the count it holds without
 * making a request.
 */
package com.zalratra.imedicare.model;

/**
 * The member's inbox messages, of which only the unread count is shown (the Home badge).
 */
public class MessageStore {
	private static MessageStore instance;

	private int unreadCount;

	public static MessageStore getInstance() {
		if (instance == null) {
			instance = new MessageStore();
		}
		return instance;
	}

	public int countUnread() {
		return unreadCount;
	}
}
