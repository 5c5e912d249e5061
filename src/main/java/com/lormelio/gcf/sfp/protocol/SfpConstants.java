/*
 * Three constants: PUT, GET and FILE.
 */
package com.lormelio.gcf.sfp.protocol;

/**
 * SFP请求的操作与类型
 */
public enum SfpConstants {
	PUT, GET, FILE
}
