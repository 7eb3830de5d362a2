/*
 * Frame queue built on ConcurrentLinkedQueue, with add and poll also synchronized on the queue
 * instance, so those two calls serialize with each other and with any code locking the same
 * object.
 */
package com.zaldefen.bikewificam.views.video;

import com.zaldefen.lan.entity.AvFrame;

import java.util.concurrent.ConcurrentLinkedQueue;

public class AvFrameLinkedList<T extends AvFrame> extends ConcurrentLinkedQueue<T> {
	private final int maxSize;

	public AvFrameLinkedList(int maxSize) {
		this.maxSize = maxSize;
	}

	@Override
	public synchronized boolean add(T t) {
		return super.add(t);
	}

	@Override
	public synchronized T poll() {
		return super.poll();
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		// Concatenates each frame's text with no separator; the walk uses the queue's own iterator
		// and does not take the instance lock.
		for (T t : this) {
			stringBuilder.append(t.toString());
		}
		return stringBuilder.toString();
	}
}
