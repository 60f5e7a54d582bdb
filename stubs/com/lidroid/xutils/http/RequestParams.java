/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by Maven Central: only the members this app calls. */
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The body parameters of a request, kept in the order they were added. A name may repeat.
 * HttpUtils sends them as a form, or as multipart/form-data when a file is among them.
 */
public class RequestParams {

	/** One body parameter: value is a String or a File. */
	static final class Part {
		final String name;
		final Object value;

		Part(String name, Object value) {
			this.name = name;
			this.value = value;
		}
	}

	private final List<Part> bodyParams = new ArrayList<Part>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Part(name, value));
	}

	public void addBodyParameter(String key, File file) {
		bodyParams.add(new Part(key, file));
	}

	public void addBodyParameter(List<NameValuePair> nameValuePairs) {
		if (nameValuePairs == null) {
			return;
		}
		for (NameValuePair pair : nameValuePairs) {
			bodyParams.add(new Part(pair.getName(), pair.getValue()));
		}
	}

	List<Part> bodyParams() {
		return Collections.unmodifiableList(bodyParams);
	}

	boolean hasFile() {
		for (Part part : bodyParams) {
			if (part.value instanceof File) {
				return true;
			}
		}
		return false;
	}
}
