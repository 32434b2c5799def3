package com.dordero.core;

import java.io.Serializable;

/**
 * 录制视频的自定义检索标签
 *
 */
public class Metadata implements Serializable {

	private static final long serialVersionUID = 1L;

	public String key;
	public Object value;

	public Metadata(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public String toString() {
		return "Metadata [key=" + key + ", value=" + value + "]";
	}
}
