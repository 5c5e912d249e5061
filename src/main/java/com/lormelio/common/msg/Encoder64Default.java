/*
 * Encodes a string as standard Base64 of its UTF-8 bytes; a null value throws
 * NullPointerException.
 */
package com.lormelio.common.msg;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64编码(UTF-8字节)
 */
public class Encoder64Default implements Encoder {

	public String encode(String value) {
		return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
	}
}
