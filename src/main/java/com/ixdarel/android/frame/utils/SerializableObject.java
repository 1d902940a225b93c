/*
 * Serializable holder for one object, used to pass data through an Intent; serializing it succeeds
 * only if the held object is serializable or null.
 */
package com.ixdarel.android.frame.utils;

import java.io.Serializable;

/**
 * 用于在 Intent 中传递任意可序列化的对象, 如 JSON 数据表.
 */
public class SerializableObject implements Serializable {

	private static final long serialVersionUID = 3284740352541126618L;

	private Object object;

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
