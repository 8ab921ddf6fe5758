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

/**
 * Presents stored response data through the Apache HttpResponse interface. Only the status line,
 * the entity and headers given to setHeader(String, String) are kept; every other setter leaves
 * the object unchanged.
 */
public class QALVolleyHttpResponse implements HttpResponse {

	StatusLine statusline;
	HttpEntity httpEntity;
	/**
	 * Keyed by header name, so a repeated name keeps only its last value. HashMap order, not
	 * insertion order, decides the order in getAllHeaders.
	 */
	Map<String, String> headers = new HashMap<String, String>();

	@Override
	public void addHeader(Header header) {

	}

	@Override
	public void addHeader(String s, String s1) {

	}

	@Override
	public boolean containsHeader(String s) {
		return false;
	}

	@Override
	public Header[] getAllHeaders() {
		// One BasicHeader per map entry; an empty map gives a zero-length array, not null.
		Header[] oheaders = null;
		if (headers == null) {
			oheaders = null;
		} else {
			oheaders = new Header[headers.size()];
			int icount = 0;
			for (String key : headers.keySet()) {
				oheaders[icount] = new BasicHeader(key, headers.get(key));
				icount++;
			}
		}

		return oheaders;
	}

	@Override
	public Header getFirstHeader(String s) {
		
		return null;
	}

	@Override
	public Header[] getHeaders(String s) {
		
		return null;
	}

	@Override
	public Header getLastHeader(String s) {
		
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
	public HeaderIterator headerIterator(String s) {
		
		return null;
	}

	@Override
	public void removeHeader(Header header) {

	}

	@Override
	public void removeHeaders(String s) {

	}

	@Override
	public void setHeader(Header header) {

	}

	@Override
	public void setHeader(String s, String s1) {
		// Overwrites any earlier value for the same name.
		headers.put(s, s1);
	}

	@Override
	public void setHeaders(Header[] headers) {

	}

	@Override
	public void setParams(HttpParams httpparams) {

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
		return statusline;
	}

	@Override
	public void setEntity(HttpEntity httpentity) {
		this.httpEntity = httpentity;
	}

	@Override
	public void setLocale(Locale locale) {

	}

	@Override
	public void setReasonPhrase(String s) throws IllegalStateException {

	}

	@Override
	public void setStatusCode(int i) throws IllegalStateException {

	}

	@Override
	public void setStatusLine(StatusLine statusline) {
		this.statusline = statusline;
	}

	@Override
	public void setStatusLine(ProtocolVersion protocolversion, int i) {

	}

	@Override
	public void setStatusLine(ProtocolVersion protocolversion, int i,
			String s) {

	}

}
