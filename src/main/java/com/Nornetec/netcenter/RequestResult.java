/*
 * Base type for parsed response data; IServiceMap names the subclass Gson fills.
 */
package com.Nornetec.netcenter;

public class RequestResult {

	public RequestResult() {
		super();
	}

}
