/*
 * Gets a Logger named after the caller's class, read from one stack frame up.
 */
package com.lormelio.common.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志工具
 */
public class Loggers {

	/**
	 * @return 调用者所在类的Logger
	 */
	public static Logger get() {
		return LoggerFactory.getLogger(new Throwable().getStackTrace()[1].getClassName());
	}
}
