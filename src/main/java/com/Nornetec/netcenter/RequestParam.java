package com.Nornetec.netcenter;

import com.google.gson.Gson;

public class RequestParam {

	public String toJson(){
		return new Gson().toJson(this);
	}
}
