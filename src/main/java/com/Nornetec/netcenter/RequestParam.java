/*
 * Base request parameters with an optional tag; toJson serialises its runtime class's fields with
 * Gson.
 */
package com.Nornetec.netcenter;

import com.google.gson.Gson;

public class RequestParam {

	/**
	 * 无专门参数类的请求所带的标识（如要删除的动态或回复的 id）
	 */
	private String tag;

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String toJson(){
		return new Gson().toJson(this);
	}
}
