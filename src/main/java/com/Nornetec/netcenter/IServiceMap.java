/*
 * An endpoint: its relative URL and the RequestResult subclass its data is parsed into.
 */
package com.Nornetec.netcenter;

public interface IServiceMap {
	
	public Class<? extends RequestResult> getClazz();
	
	public String getShortUrl();
}
