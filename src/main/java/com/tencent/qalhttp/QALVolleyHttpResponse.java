/*
 * Holds a status line, an entity and a map of header names to values behind the Apache
 * HttpResponse interface. Callers fill it through setStatusLine, setEntity and setHeader, and
 * readers get those values back through getStatusLine, getEntity and getAllHeaders.
 */
package com.tencent.qalhttp;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpParams;

public class QALVolleyHttpResponse implements HttpResponse {

	/**
	 * Stays null until setStatusLine(StatusLine) is called, so getStatusLine returns null before
	 * then.
	 */
	StatusLine statusLine;
	HttpEntity httpEntity;
	/**
	 * One value per header name; keys are case-sensitive, so "Content-Type" and "content-type" are
	 * stored as two separate entries.
	 */
	Map<String, String> headers = new HashMap<String, String>();

	@Override
	public void addHeader(Header header) {

	}

	@Override
	public void addHeader(String name, String value) {

	}

	@Override
	public boolean containsHeader(String name) {
		return false;
	}

	@Override
	public Header[] getAllHeaders() {
		Header[] allHeaders = null;
		if (headers == null) {
			allHeaders = null;
		} else {
			// Sized to the map, so an empty map yields an empty array rather than null; entries
			// come out in HashMap iteration order, not insertion order.
			allHeaders = new Header[headers.size()];
			int index = 0;
			for (String key : headers.keySet()) {
				allHeaders[index] = new BasicHeader(key, headers.get(key));
				index++;
			}
		}

		return allHeaders;
	}

	@Override
	public Header getFirstHeader(String name) {
		
		return null;
	}

	@Override
	public Header[] getHeaders(String name) {
		
		return null;
	}

	@Override
	public Header getLastHeader(String name) {
		
		return null;
	}

	@Override
	public HttpParams getParams() {
		
		return null;
	}

	@Override
	public ProtocolVersion getProtocolVersion() {
		
		return null;
	}

	@Override
	public HeaderIterator headerIterator() {
		
		return null;
	}

	@Override
	public HeaderIterator headerIterator(String name) {
		
		return null;
	}

	@Override
	public void removeHeader(Header header) {

	}

	@Override
	public void removeHeaders(String name) {

	}

	@Override
	public void setHeader(Header header) {

	}

	@Override
	public void setHeader(String name, String value) {
		// A second call with the same name replaces the first, e.g. setHeader("A","1") then
		// setHeader("A","2") leaves one header A: 2.
		headers.put(name, value);
	}

	@Override
	public void setHeaders(Header[] headers) {

	}

	@Override
	public void setParams(HttpParams params) {

	}

	@Override
	public HttpEntity getEntity() {
		return httpEntity;
	}

	@Override
	public Locale getLocale() {
		return null;
	}

	@Override
	public StatusLine getStatusLine() {
		return statusLine;
	}

	@Override
	public void setEntity(HttpEntity entity) {
		this.httpEntity = entity;
	}

	@Override
	public void setLocale(Locale locale) {

	}

	@Override
	public void setReasonPhrase(String reason) throws IllegalStateException {

	}

	@Override
	public void setStatusCode(int code) throws IllegalStateException {

	}

	@Override
	public void setStatusLine(StatusLine statusLine) {
		this.statusLine = statusLine;
	}

	@Override
	public void setStatusLine(ProtocolVersion ver, int code) {

	}

	@Override
	public void setStatusLine(ProtocolVersion ver, int code,
			String reason) {

	}

}
