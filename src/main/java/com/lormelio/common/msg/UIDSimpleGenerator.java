/*
 * Gives a random UUID as 32 hex characters, with the hyphens removed.
 */
package com.lormelio.common.msg;

import java.util.UUID;

/**
 * 基于UUID的ID生成器
 */
public class UIDSimpleGenerator implements IdGenerator {

	public String getStringId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
